<%--
  Match trace of one matched record, opened by the Classification Manager's match reviewer as
  MatchTrace.jsp?martId=&language=&matchId=&crlName=. It runs the match trace service for the
  record with the data mart's macros, as MatchService.matchTrace does, and shows the trace text.
  SecurityFilter lets only a logged-in user reach it.
--%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
    import="java.util.Map,
            com.qualabex.solutions.gwt.client.rpc.User,
            com.qualabex.solutions.gwt.server.SessionHelper,
            com.qualabex.solutions.sdq.server.dao.MacroDAO,
            com.qualabex.solutions.sdq.server.dao.MatchDAO" %>
<%!
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
%>
<%
    String matchId = request.getParameter("matchId");
    String trace = null;
    String error = null;
    try {
        User user = SessionHelper.checkAuthentication(request);
        // The same macros the page's data mart carries: those of the mart in the given language.
        Map<String, String> macros = new MacroDAO().getMacros(user, request.getParameter("martId"),
                request.getParameter("crlName"), request.getParameter("language"));
        trace = new MatchDAO().trace(user, matchId, macros);
    } catch (Exception e) {
        error = e.getMessage() != null ? e.getMessage() : e.toString();
    }
%>
<!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8">
<title>Match Trace</title>
<link rel="stylesheet" type="text/css" href="common/css/mdc.css">
</head>
<body style="margin: 10px">
<div class="bold-label">Match Trace</div>
<p><span class="label">Classification:</span> <span class="label-nobold"><%= escape(request.getParameter("crlName")) %></span>
&nbsp; <span class="label">Record:</span> <span class="label-nobold"><%= escape(matchId) %></span></p>
<% if (error != null) { %>
<p class="processgrid-failed-row"><%= escape(error) %></p>
<% } else if (trace.length() == 0) { %>
<p>No trace is available for this record.</p>
<% } else { %>
<pre style="white-space: pre-wrap"><%= escape(trace) %></pre>
<% } %>
</body>
</html>
