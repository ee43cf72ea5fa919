package info.ixrotix.sso.helper;

/**
 * Occur when unable to generate attributes map.
 * 
 */
public class GenerationException extends Exception {

    private static final long serialVersionUID = 8106344129754183520L;
}
// The end of file.
