package info.ixrotix.sso.servlet;

import info.ixrotix.sso.SSOContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Base of the SSO servlets: keeps the request as the current request of SSOContext.
 * 
 */
public abstract class SSOBaseServlet extends HttpServlet {

    private static final long serialVersionUID = -3326120981520567014L;

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        SSOContext.getInstance().setCurrentRequest(request);
        process(request, response);
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        doGet(request, response);
    }

    /**
     * Process the request.
     * 
     * @param request The request.
     * @param response The response.
     */
    protected abstract void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException;

    /**
     * Log the message with the exception, and send the status when the response is not committed.
     * 
     * @param message The message.
     * @param exception The exception.
     * @param response The response.
     * @param status The status.
     */
    protected void processException(String message, Throwable exception, HttpServletResponse response, int status)
            throws IOException {
        Logger.getRootLogger().error(message, exception);
        if (!response.isCommitted()) {
            response.sendError(status);
        }
    }

}
// The end of file.
