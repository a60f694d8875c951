<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<!DOCTYPE html>
<html>
    <head>
        <meta charset="UTF-8">
        <title>OnlineShop - Checkout</title>
    </head>
    <body>
        <h1>Your cart</h1>
        <table>
            <tr><th>Product</th><th>Units</th><th>Price</th><th></th></tr>
            <c:forEach var="cartItem" items="${cart}">
                <tr>
                    <td>${cartItem.name}</td>
                    <td>${cartItem.unitToBuy}</td>
                    <td>${cartItem.price} EUR</td>
                    <td><a href="Checkout?delete=${cartItem.code}">Delete</a></td>
                </tr>
            </c:forEach>
        </table>
        <%-- Der letzte Gesamtpreis bleibt in der Session, darum nur bei vollem Einkaufswagen --%>
        <c:if test="${not empty cart}">
            <p>Total: <fmt:formatNumber value="${totalCost}" minFractionDigits="2" maxFractionDigits="2"/> EUR</p>
        </c:if>
        <p>${confirmation}</p>
        <%-- Alle Felder müssen ausgefüllt werden --%>
        <form action="Checkout" method="post">
            <p>Name: <input type="text" name="name" required></p>
            <p>Surname: <input type="text" name="surname" required></p>
            <p>Address: <input type="text" name="address" required></p>
            <p>Email: <input type="email" name="email" required></p>
            <input type="submit" name="buy" value="Buy">
        </form>
        <p><a href="Home">Back to the shop</a></p>
    </body>
</html>
