<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head>
        <meta charset="UTF-8">
        <title>OnlineShop</title>
    </head>
    <body>
        <h1>OnlineShop</h1>
        <%-- Jeder Hersteller filtert die Artikel --%>
        <h2>Manufacturers</h2>
        <ul>
            <li><a href="Home">All</a></li>
            <c:forEach var="manufacturer" items="${manufacturerList}">
                <c:url var="link" value="Home"><c:param name="manufacturer" value="${manufacturer}"/></c:url>
                <li><a href="${link}">${manufacturer}</a></li>
            </c:forEach>
        </ul>
        <h2>Products</h2>
        <ul>
            <c:forEach var="product" items="${itemList}">
                <li><a href="Detail?number=${product.code}">${product.name}</a>, ${product.manufacturer}, ${product.price} EUR</li>
            </c:forEach>
        </ul>
        <p><a href="Checkout">Checkout</a></p>
    </body>
</html>
