package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.StringUtil;
import it.PribeTec.Caggiati.Util.TransactionUtil;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * Servlet gestione del processo di controllo dell'utente ed operazioni sugli epigrafe.
*/
public class EpigrafeS extends HttpServlet {
	/**
	 * Prefix for pages under the JSP folder; servlet names and the two HTML pages are passed to
	 * forward() without it.
	 */
	private static final String jspBaseUrl = "/jsp/";

  private static final String epi3LoginUrl = "Epi3Login.jsp";
  private static final String epi3RegisterUrl = "Epi3Registra.jsp";
  private static final String epi3GestUrl = "Epi3Gest.jsp";

  private static final String epi3CarUrl = "Epi3Car.jsp";
  private static final String epi3SpaziaturaUrl = "Epi3Spaziatura.jsp";

  private static final String epi3ArrediEleUrl = "Epi3ArrediEle.jsp";
  private static final String epi3OrdEleUrl = "Epi3OrdEle.jsp";
  private static final String epi3OrdSinUrl = "Epi3OrdSin.jsp";

  private static final String epiPrtServletUrl = "EpigrafePrtS";
  private static final String arrPrtServletUrl = "ArredoPrtS";

  private static final String errorsViewJsp = "ErrorsView.jsp";

  private static final String sessionClosedPage = "Epi3SessionClosed.html";
  private static final String noSessionPage = "Epi3NoSession.html";

  /**
   * Starts with "http", so forward() sends a client redirect to it instead of dispatching inside
   * the application.
   */
  private static final String download = "http://www.downloads.example/ita/Download.asp";

  private static final String epi3PasswordLostUrl = "Epi3PwdLost.jsp";

  private static final String epi3Messaggio = "Epi3Messaggio.jsp";

  // Initialize global variables
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  // Clean up resources
  public void destroy() {
  }

  // Process the HTTP request
	protected void processRequest(HttpServletRequest request, HttpServletResponse response){
 		try {
      // Opens the thread's database session for this request and the pages it forwards to
      TransactionUtil.beginSession();

      // Java Server Pages request encoding
 			request.setCharacterEncoding("UTF-8");

      // Initialized session
 			HttpSession session = null;
 			EpigrafeH epigrafeH = null;

      // Receives type of request from JSP
 			String typReq = StringUtil.stZL(request.getParameter("typReq"));
 			String arg = StringUtil.stZL(request.getParameter("arg"));

      // Loads window name
 			String currWindow = StringUtil.stZL(request.getParameter("currWindow"));

      // Loads URL of current JSP
      String currJsp = StringUtil.stZL(request.getParameter("currJsp"));

      // When there is no JSP
			if (currJsp.length() == 0) {
				// With no currJsp the request is a fresh entry: any existing session is dropped
				// first, so a new visit never inherits an old epigrafeH, user or phase.
				session = request.getSession(false);
				if (session != null) session.invalidate();

				session = request.getSession(true);
	      // Assigns EpigrafeH object to session
				epigrafeH = new EpigrafeH();
				session.setAttribute("epigrafeH", epigrafeH);
        // Assigns user object to session
				session.setAttribute("utente", epigrafeH.getUtente());

        // Assigns locale object to session
        String lingua = "IT";
        // Gives the locale it_IT, set both on the user and on epigrafeH so both report the same
        // locale.
        Locale locale = new Locale(lingua.toLowerCase(), lingua.toUpperCase());
        epigrafeH.getUtente().setLocale(locale);
        epigrafeH.setLocale(locale);
        session.setAttribute("locale", epigrafeH.getLocale());

        // External print request
        if (typReq.equals("ExternalPrint")) {
          String numOrd = StringUtil.stZL(request.getParameter("numOrd"));
          // The order is loaded into a fresh epigraph, not into any previous one.
          epigrafeH.newEpigrafe();

          // Load the epigraph from an order
          if (epigrafeH.defineEpigrafeFromOrdine(numOrd)) {
            // Loads order and epigraph into request
            request.setAttribute("ordine", epigrafeH.getOrdine());
            request.setAttribute("epigrafe", epigrafeH.getEpigrafe());
						forward(request, response, epiPrtServletUrl);
	        } else {
            // Order not loaded: shows the message page
						forward(request, response, jspBaseUrl + epi3Messaggio);
	        }
          // Without this return the external print would also fall through to the login or
          // series-choice forward below.
          return;
        }

        // Access with login
        if (request.getParameter("noUser") == null) {
          epigrafeH.setPhase("login");
					forward(request, response, jspBaseUrl + epi3LoginUrl);
        // Access without user
        } else {
          epigrafeH.setPhase("serieChoice");
          epigrafeH.newEpigrafe();
					forward(request, response, jspBaseUrl + epi3GestUrl);
        }

        // Return at the end of the branch
				return;
			}

      // When it exists JSP 
			session = request.getSession(false);

      // It verifies if session exists
			if (session == null) {
				// No session at all: the request did not come through the entry point or its
				// session has expired.
				forward(request, response, noSessionPage);
        return;
      }

      // It receives EpigrafeH object from session
			epigrafeH = (EpigrafeH) session.getAttribute("epigrafeH");

      // It verifies if EpigrafeH object in session exists
			if (epigrafeH == null) {
				// A session exists but holds no epigrafeH, so it was not created by the entry
				// branch above.
				forward(request, response, sessionClosedPage);
        return;
      }

      // Clears the list of errors
			epigrafeH.getListErrorB().clearErrors();

			// Evaluates each JSP in particular
      if (currJsp.equals(epi3LoginUrl)) {
        // Saves the name of the main window
        session.setAttribute("MainWindowName", currWindow);

        // It was requested a register
        if (typReq.equals("register")) {
	        epigrafeH.setPhase("register");
	        epigrafeH.newRegistration();
					forward(request, response, jspBaseUrl + epi3RegisterUrl);

        // He forgot his password
        } else if (typReq.equals("passwordLost")) {
					forward(request, response, jspBaseUrl + epi3PasswordLostUrl);

        // Login request
        } else if (typReq.equals("login")) {
					String OEUser = getServletContext().getInitParameter("OEUser");

          // ***** TRUE ******
          if (epigrafeH.typeReqLogin(request, OEUser)) {

            // Login passed: updates the session objects
						session.setAttribute("utente", epigrafeH.getUtente());
						session.setAttribute("locale", epigrafeH.getLocale());

            // Creates the empty epigraph for the series choice
            epigrafeH.setPhase("serieChoice");
            epigrafeH.newEpigrafe();
					  forward(request, response, jspBaseUrl + epi3GestUrl);

          // ***** FALSE *****
          } else {
            // Errors in the log-in attempt
						request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            epigrafeH.setPhase("login");
						forward(request, response, jspBaseUrl + epi3LoginUrl);
          };

        // Download request: login, then redirect to the download page
        } else if (typReq.equals("download")) {
	  			String OEUser = getServletContext().getInitParameter("OEUser");

          // ***** TRUE ******
          if (epigrafeH.typeReqLogin(request, OEUser)) {

            // Login passed: updates the session objects
						session.setAttribute("utente", epigrafeH.getUtente());
						session.setAttribute("locale", epigrafeH.getLocale());
            epigrafeH.setPhase("serieChoice");
            epigrafeH.newEpigrafe();
						// The user is logged in and the epigraph prepared before leaving the
						// application, so the session is ready if the user returns.
						forward(request, response, download);

          // ***** FALSE *****
          } else {
            // Errors in the log-in attempt
						request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            epigrafeH.setPhase("login");
						forward(request, response, jspBaseUrl + epi3LoginUrl);
          };
        }
      } else if (currJsp.equals(epi3RegisterUrl)) {
				if (typReq.equals("register")) {
          // ***** TRUE *****
          if (epigrafeH.typeReqRegister(request)) {
						request.setAttribute("alert", "alert.registered");
            epigrafeH.setPhase("registered");
						forward(request, response, jspBaseUrl + epi3RegisterUrl);

          // ***** FALSE *****
          } else {
            // Errors in the register attempt
						request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            epigrafeH.setPhase("register");
						forward(request, response, jspBaseUrl + epi3RegisterUrl);
          };

				} else if (typReq.equals("exit")) {
          epigrafeH.setPhase("login");
					forward(request, response, jspBaseUrl + epi3LoginUrl);
        }
      } else if (currJsp.equals(epi3PasswordLostUrl)) {
        // Send of e-mail
				if (typReq.equals("inviaMail")) {
          // ***** TRUE *****
          if (epigrafeH.typeReqPwdLost(request, getServletContext().getInitParameter("OEUser"))) {
						request.setAttribute("alert", "alert.sendMail");
            epigrafeH.setPhase("sendMail");
						forward(request, response, jspBaseUrl + epi3PasswordLostUrl);

          // ***** FALSE *****
          } else {
            // Errors in the password recovery attempt
						request.setAttribute("listErrorB", epigrafeH.getListErrorB());
						forward(request, response, jspBaseUrl + epi3PasswordLostUrl);
          };

				} else if (typReq.equals("exit")) {
          epigrafeH.setPhase("login");
					forward(request, response, jspBaseUrl + epi3LoginUrl);
        }
      } else if (currJsp.equals(epi3GestUrl)) {
        // Save window name of main page
        epigrafeH.setMainWindowName(currWindow);

        // If proceeded to the epigraph
				if (typReq.equals("proceed")) {
          epigrafeH.typeReqProceed(request);
          epigrafeH.setPhase("epigrafe");
					forward(request, response, jspBaseUrl + epi3GestUrl);

        // Characters request
        } else if (typReq.equals("reqCaratteri")) {
      		// Non-short-circuit "&": receiveEpigrafe always runs and typeReqCaratteri runs even if
      		// it fails. Replacing it with "&&" would skip the second call after a failure.
      		if (epigrafeH.receiveEpigrafe(request) & epigrafeH.typeReqCaratteri(request)) {
            // Calls caratteri() on page load
	          request.setAttribute("onLoad", "caratteri(\"" + jsString(request.getParameter("arg")) + "\");");
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
          }
          // Ricostruisce la pagina Epi3Gest.jsp scaricando i dati di epigrafeH
  				forward(request, response, jspBaseUrl + epi3GestUrl);

        // Characters page
				} else if (typReq.equals("caratteri")) {
          epigrafeH.setPhase("caratteri");
					forward(request, response, jspBaseUrl + epi3CarUrl);

        // Spacing request
				} else if (typReq.equals("reqSpaziatura")) {
      		// Same "&" as for the characters request: both calls always run.
      		if (epigrafeH.receiveEpigrafe(request) & epigrafeH.typeReqSpaziatura(request)) {
            // Calls spaziatura() on page load
	          request.setAttribute("onLoad", "spaziatura(\"" + jsString(request.getParameter("arg")) + "\");");
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
          }
          // Ricostruisce la pagina Epi3Gest.jsp scaricando i dati di epigrafeH
  				forward(request, response, jspBaseUrl + epi3GestUrl);

        // Spacing page
				} else if (typReq.equals("spaziatura")) {
          epigrafeH.setPhase("spaziatura");
					forward(request, response, jspBaseUrl + epi3SpaziaturaUrl);

        // Visualizes the list of the related furnishings to the epigraph
				} else if (typReq.equals("arredi")) {
          epigrafeH.typeReqSearchArredi(request);
          epigrafeH.setPhase("arrediSearch");
					forward(request, response, jspBaseUrl + epi3ArrediEleUrl);

        // Orders list request
        } else if (typReq.equals("ordini")) {
          // ***** TRUE *****
          if (epigrafeH.typeReqOrdiniEle(request)) {
            // Orders list loaded
            epigrafeH.setPhase("ordiniEle");
						forward(request, response, jspBaseUrl + epi3OrdEleUrl);

          // ***** FALSE *****
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            epigrafeH.setPhase("epigrafe");
            forward(request, response, jspBaseUrl + epi3GestUrl);
          }

        // Request for exit from the epigraph or from the session
				} else if (typReq.equals("exit")) {
          // Exit from the epigraph: back to the series choice
          if (epigrafeH.getPhase().equals("epigrafe")) {
            epigrafeH.typeReqExitFromEpigrafe(request);
            epigrafeH.setPhase("serieChoice");
						forward(request, response, jspBaseUrl + epi3GestUrl);

          // Exit from the series choice: closes the session
          } else {
            // The local epigrafeH still refers to the old object after invalidate(), so the user
            // check below reads the user who was logged in before the reset.
            session.invalidate();
            // restarts it
            session = request.getSession(true);

            // No user logged in: closes the window
            if (epigrafeH.getUtente().getUser().length() == 0) {
              epigrafeH = new EpigrafeH();
              session.setAttribute("epigrafeH", epigrafeH);
              session.setAttribute("utente", epigrafeH.getUtente());
              session.setAttribute("locale", epigrafeH.getLocale());

              // Closes the window
			        	request.setAttribute("onLoad", "window.close();");
            	forward(request, response, jspBaseUrl + epi3GestUrl);

            // User logged in: redefines the epigrafeH objects and goes back to Epi3Login.jsp
            } else {
              epigrafeH = new EpigrafeH();
              session.setAttribute("epigrafeH", epigrafeH);
              session.setAttribute("utente", epigrafeH.getUtente());
              session.setAttribute("locale", epigrafeH.getLocale());
              epigrafeH.setPhase("login");
	  					forward(request, response, jspBaseUrl + epi3LoginUrl);
            }
          }

        // Request for printing the epigraph
				} else if (typReq.equals("reqPrint")) {
      		// Same "&" as above: the epigraph is stored even when the print check fails.
      		if (epigrafeH.receiveEpigrafe(request) & epigrafeH.typeReqPrintEpigrafe(request)) {
            // Calls print() on page load
	          request.setAttribute("onLoad", "print();");
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
          }
          // Ricostruisce la pagina Epi3Gest.jsp scaricando i dati di epigrafeH
  				forward(request, response, jspBaseUrl + epi3GestUrl);

        // Print request
				} else if (typReq.equals("print")) {
	        request.setAttribute("epigrafe", epigrafeH.getEpigrafe());
					forward(request, response, epiPrtServletUrl);
        } else
      		return;
      } else if (currJsp.equals(epi3CarUrl)) {
        // Sets the focus on the line
	      request.setAttribute("fieldFocus", "testo" + String.valueOf(epigrafeH.getCurrRigaInd()));

        // Request for exit from the page
				if (typReq.equals("exit")) {
          epigrafeH.setPhase("epigrafe");
					forward(request, response, jspBaseUrl + epi3GestUrl);
        // Request for exit with insertion
				} else if (typReq.equals("insert")) {
          epigrafeH.insertChar(request);
          epigrafeH.setPhase("epigrafe");
					forward(request, response, jspBaseUrl + epi3GestUrl);
        } else
        	return;
      } else if (currJsp.equals(epi3SpaziaturaUrl)) {
        // Sets the focus on the line
	      request.setAttribute("fieldFocus", "testo" + String.valueOf(epigrafeH.getCurrRigaInd()));

        // Request for exit from the page
				if (typReq.equals("exit")) {
          epigrafeH.setPhase("epigrafe");
					forward(request, response, jspBaseUrl + epi3GestUrl);
        // Confirms the spacing
				} else if (typReq.equals("ok")) {
          // ** TRUE **
          if (epigrafeH.receiveSpaziatura(request)) {
            epigrafeH.setPhase("epigrafe");
						forward(request, response, jspBaseUrl + epi3GestUrl);
          // ** FALSE **
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            forward(request, response, jspBaseUrl + epi3SpaziaturaUrl);
          }
        // Cancels the spacing
				} else if (typReq.equals("cancel")) {
          epigrafeH.cancelSpaziatura(request);
          epigrafeH.setPhase("epigrafe");
					forward(request, response, jspBaseUrl + epi3GestUrl);
        } else
        	return;
      } else if (currJsp.equals(epi3ArrediEleUrl)) {
        // Request for search of the furnishings for the epigraph
				if (typReq.equals("search")) {
          // Search form already shown: runs the search
          if (epigrafeH.getPhase().equals("arrediSearch")) {
            // ** TRUE **
            if (epigrafeH.typeReqFindArredi(request)) {
              // On failure the phase stays "arrediSearch", so the form is shown again with the
              // errors.
              epigrafeH.setPhase("arredi");
            // ** FALSE **
            } else {
              // In case of error, transfers the list to JSP
	            request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            }
		        forward(request, response, jspBaseUrl + epi3ArrediEleUrl);
          // Shows the search form
          } else {
            epigrafeH.typeReqSearchArredi(request);
            epigrafeH.setPhase("arrediSearch");
	  				forward(request, response, jspBaseUrl + epi3ArrediEleUrl);
          }
        // Exit request
        } else if (typReq.equals("exit")) {
          epigrafeH.setPhase("serieChoice");
					forward(request, response, jspBaseUrl + epi3GestUrl);
        // Request for printing of a furnishing
        } else if (typReq.equals("print")) {
          epigrafeH.typeReqPrintArredo(request);
          request.setAttribute("arredo", epigrafeH.getArredo());
					forward(request, response, arrPrtServletUrl);
        } else
          return;
      } else if (currJsp.equals(epi3OrdEleUrl)) {
        // Request of exit
				if (typReq.equals("exit")) {
        	epigrafeH.setPhase("serieChoice");
          // Creates the empty epigraph for the series choice
          epigrafeH.newEpigrafe();
					forward(request, response, jspBaseUrl + epi3GestUrl);
        // It was selected an order
        } else if (typReq.equals("openOrd")) {
          // The result is not checked: the single-order page is shown in every case.
          epigrafeH.typeReqOpenOrd(request);
          // Shows the selected order
          epigrafeH.setPhase("ordSin");
					forward(request, response, jspBaseUrl + epi3OrdSinUrl);
        } else
          return;
      } else if (currJsp.equals(epi3OrdSinUrl)) {
        // Request of exit
				if (typReq.equals("exit")) {
          epigrafeH.setPhase("ordiniEle");
					forward(request, response, jspBaseUrl + epi3OrdEleUrl);
        // Acceptance of the data of order for printing
        } else if (typReq.equals("ok")) {
          // ** TRUE **
          if (epigrafeH.typeReqGetOrd(request)) {
            epigrafeH.setPhase("epigrafe");
						forward(request, response, jspBaseUrl + epi3GestUrl);
          // ** FALSE **
          } else {
            // In case of error, transfers the list to JSP
	          request.setAttribute("listErrorB", epigrafeH.getListErrorB());
            epigrafeH.setPhase("ordSin");
	  				forward(request, response, jspBaseUrl + epi3OrdSinUrl);
          }
        } else
        	return;
      } else if (currJsp.equals(errorsViewJsp)) {
        // Leaving the error page starts a new session and a new epigrafeH from the login page.
        session.invalidate();
        // restarts it
        session = request.getSession(true);

        // ridefinisce oggetti epigrafeH
        epigrafeH = new EpigrafeH();
        session.setAttribute("epigrafeH", epigrafeH);
        session.setAttribute("utente", epigrafeH.getUtente());
        session.setAttribute("locale", epigrafeH.getLocale());
        epigrafeH.setPhase("login");
				forward(request, response, jspBaseUrl + epi3LoginUrl);
      } else {
        // An unknown currJsp gets the same reset as leaving the error page.
        session.invalidate();
        // restarts it
        session = request.getSession(true);

        // ridefinisce oggetti epigrafeH
        epigrafeH = new EpigrafeH();
        session.setAttribute("epigrafeH", epigrafeH);
        session.setAttribute("utente", epigrafeH.getUtente());
        session.setAttribute("locale", epigrafeH.getLocale());
        epigrafeH.setPhase("login");
				forward(request, response, jspBaseUrl + epi3LoginUrl);
      }
		} catch(Exception e) {
			// The error page reads the exception from this standard JSP request attribute.
			JspException jspException = new JspException(e);
			request.setAttribute("javax.servlet.jsp.jspException", jspException);
			// If this forward fails as well, its RuntimeException leaves processRequest uncaught;
			// the finally block still runs.
			forward(request, response, jspBaseUrl + errorsViewJsp);
		} finally {
			// Runs on every path, including the early returns and exceptions, and closes the
			// session opened at the start of the request.
			TransactionUtil.endSession();
		};
	}

  // Escapes a value for use inside a JavaScript string literal
  private static String jsString(String value) {
    // String.valueOf turns a null parameter into the four characters "null".
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Manages request of either Get or Post
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  // Manages request of either Get or Post
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  // Return a short description of the servlet
  public String getServletInfo() {
    return "Epigrafe V3 Controller";
  }

	private void forward(HttpServletRequest request, HttpServletResponse response, String url)
	{
		try
		{
			// A redirect starts a new client request, so request attributes set before it do not
			// reach the target.
			if (url.startsWith("http")){
				response.sendRedirect(url);
			}
			else{
				// The request dispatcher resolves paths without a leading "/" against the current
				// servlet path. For example "EpigrafePrtS" becomes "/EpigrafePrtS", relative to
				// the context root.
				if (!url.startsWith("/")){
					url = "/" + url;
				};
	      // Forwards to the resource inside the application
	  		RequestDispatcher rD = request.getRequestDispatcher(url);
				// getRequestDispatcher may return null when no resource matches.
				if (rD == null)
					throw new RuntimeException("URL: " + url + " not found!");
	  		rD.forward(request, response);
			};
		} catch (ServletException e) {
      // Checked exceptions are rethrown unchecked. Inside the try of processRequest they are
      // caught there and shown on the error page.
      throw new RuntimeException(e.getMessage(), e);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
		}
	}
}
