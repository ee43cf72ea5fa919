package info.ixrotix.sso.filter;

import info.ixrotix.sso.helper.Authenticator;
import info.ixrotix.sso.message.SSOMessageResource;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Check logged in.
 * 
 */
public class LoginCheckFilter implements Filter {

    private String paramAuthClass = "auth-class";
    private String paramRedirection = "redirection";
    private String paramIgnore = "ignore";

    private String authClassName = null;
    private String redirectionUrl = null;
    private String[] ignorePath = null;

    /**
     * Filter implementation.
     */
    public void destroy() {
        // Nothing to do.
    }

    /**
     * Filter implementation.
     * <p>
     * Unless the servlet path is one of the ignored paths, checks with the configured Authenticator class whether
     * the user is logged in. If not, redirects to the configured URL, or sends 403 when no URL is configured.
     * </p>
     * 
     * @param request The request.
     * @param response The response.
     * @param chain The filter chain.
     * @see info.ixrotix.sso.helper.Authenticator
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        try {

            boolean ignored = false;
            if (null != ignorePath && ignorePath.length > 0) {
                String targetPath = ((HttpServletRequest)request).getServletPath();
                for (int i = 0; i < ignorePath.length; i++) {
                    if (ignorePath[i].equals(targetPath)) {
                        ignored = true;
                        break;
                    }
                }

            }

            if (!ignored) {

                Authenticator authenticator = (Authenticator)Class.forName(authClassName).newInstance();

                // Check logged in or not.
                if (!authenticator.authenticate((HttpServletRequest)request)) {

                    if (!((HttpServletResponse)response).isCommitted()) {
                        if (null != redirectionUrl && redirectionUrl.length() > 0) {
                            ((HttpServletResponse)response).sendRedirect(redirectionUrl);
                        } else {
                            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_FORBIDDEN);
                        }
                    }
                    return;
                }
            }

            chain.doFilter(request, response);

        } catch (IOException e) {
            Logger.getRootLogger().error(SSOMessageResource.getMessage("3001"), e);
            throw e;
        } catch (ServletException e) {
            Logger.getRootLogger().error(SSOMessageResource.getMessage("3002"), e);
            throw e;
        } catch (Exception e) {
            Logger.getRootLogger().error(SSOMessageResource.getMessage("3003"), e);
            throw new ServletException(e);
        }
    }

    /**
     * Filter implementation.
     * <p>
     * Get authenticator class, redirection and ignore parameters.
     * </p>
     * 
     * @param config The filterConfig.
     */
    public void init(FilterConfig config) throws ServletException {

        authClassName = config.getInitParameter(paramAuthClass);
        redirectionUrl = config.getInitParameter(paramRedirection);
        String ignore = config.getInitParameter(paramIgnore);

        if (null != ignore && ignore.length() > 0) {
            ignorePath = ignore.split(",");
        }

    }
}
// The end of file.
