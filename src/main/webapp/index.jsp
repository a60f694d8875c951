<%-- Die Startseite ist die Seite des HomeController --%>
<jsp:forward page="Home"/>
