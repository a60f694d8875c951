<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head>
        <meta charset="UTF-8">
        <title>OnlineShop - ${item.name}</title>
    </head>
    <body>
        <c:choose>
            <c:when test="${item != null}">
                <h1>${item.name}</h1>
                <img src="${item.image}" alt="${item.name}">
                <p>Manufacturer: ${item.manufacturer}</p>
                <p>${item.description}</p>
                <p>Price: ${item.price} EUR</p>
                <p>Available: ${item.availability}</p>
                <%-- Die Anzahl wird zum Artikel der Session hinzugefügt --%>
                <form action="Detail" method="post">
                    Units: <input type="number" name="itemQuantity">
                    <input type="submit" value="Add to cart">
                </form>
            </c:when>
            <c:otherwise>
                <p>No product was found.</p>
            </c:otherwise>
        </c:choose>
        <p>${succeed}</p>
        <p><a href="Home">Back to the shop</a> | <a href="Checkout">Checkout</a></p>
    </body>
</html>
