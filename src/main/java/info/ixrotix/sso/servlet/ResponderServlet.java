/*
 * Handles artifact resolution by handing each request to a new Responder. An SSOException is
 * logged with a bundled message and answered with status 500 if the response is not yet committed.
 */
package info.ixrotix.sso.servlet;

import info.ixrotix.sso.Responder;
import info.ixrotix.sso.SSOException;
import info.ixrotix.sso.message.SSOMessageResource;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answer artifact resolution requests from SP.
 * 
 */
public class ResponderServlet extends SSOBaseServlet {

    private static final long serialVersionUID = 1827340559163042212L;

    /* (non-Javadoc)
     * @see info.ixrotix.sso.servlet.SSOBaseServlet#process(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        try {
            // The base servlet has already stored this request as the current request in
            // SSOContext before process runs.
            new Responder(request, response).processRequest();
        } catch (SSOException e) {
            processException(SSOMessageResource.getMessage("5203"), e, response,
                    HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

}
// The end of file.
