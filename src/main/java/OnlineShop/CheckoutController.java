package OnlineShop;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// Diese Klasse ist dafür verantwortlich zum 'checkout' Seite zuzugreifen.
// Diese Seite zeigt die Artikeln, die von Kunden hinzugefügt wurden.
// Jeder Benutzer hat die Möglichkeit das Produkt im Einkaufswagen zu verwalten.
// Wenn der Benutzer seine Bestellung tätigen will, sollte er die allen Feldern richtig ausgefüllt haben.
@WebServlet(name = "Checkout", urlPatterns = {"/Checkout"})
public class CheckoutController extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        String url = "/WEB-INF/view/checkout.jsp";

        // Um Dateinamen zu bekommen
        ServletContext sc = this.getServletContext();
        String orderXmlVerzeichnis = sc.getRealPath("WEB-INF/xml/order.xml");
        String customerXmlVerzeichnis = sc.getRealPath("WEB-INF/xml/customer.xml");

        // Die Session wird jetzt an eine variable zugewiesen
        HttpSession session = request.getSession();

        // Der aktueller Wert vom Cart wird aus der Session gelesen
        ArrayList<Item> cart = (ArrayList<Item>) session.getAttribute("cart");
        // Ohne die Startseite hat die Session noch keinen Einkaufswagen
        if (cart == null) {
            cart = new ArrayList<>();
        }

        // Neue Variable, um den Gesamtpreis Speichern
        double totalCost = 0;

        // Wenn eine Bestellung erfolgreich getätigt ist
        String confirmation = null;

        // Wenn der Benutzer ein Artikel zu löschen versucht
        if (request.getParameter("delete") != null && !(request.getParameter("delete").isEmpty())) {
            // A value that is not an integer throws NumberFormatException here.
            int productNumber = Integer.parseInt(request.getParameter("delete"));
            confirmation = null;
            // Dies wird eine Loop Delete wann immer ein gelöscht Artikel im Cart gefunden ist
            for (Item singleItem : cart) {
                // Only the first item with this code is removed. The break right after remove() is
                // required, because continuing the for-each over a list just changed would throw
                // ConcurrentModificationException.
                if (singleItem.getCode() == productNumber) {
                    cart.remove(singleItem);
                    session.setAttribute("cart", cart);
                    break;
                }
            }
        }

        // Wird überprüft, ob Checkout Button geklickt wird
        String action = request.getParameter("buy");

        // Wenn der Benutzer den Button zu checkout clickt, wird der Benutzer
        // durch diese User Information eingeladen eine Content im eigenen Einkaufswagen zu haben
        if (action != null && cart.size() > 0) {
            String name = request.getParameter("name");
            String surname = request.getParameter("surname");
            String address = request.getParameter("address");
            String email = request.getParameter("email");

            CustomerKlasse customer = new CustomerKlasse();
            customer.setName(name);
            customer.setSurname(surname);
            customer.setAddress(address);
            customer.setMail(email);

            XMLZugriff xmlz = new XMLZugriff();
            // Fuegt Daten zur XML Datei hinzu
            xmlz.addOrders(cart, orderXmlVerzeichnis);
            xmlz.addCustomer(customer, customerXmlVerzeichnis);

            // Danach dass die bestellung schon getätig ist, leert sich den Einkaufswagen
            cart = new ArrayList<>();
            session.setAttribute("cart", cart);
            confirmation = "Perfect! You have bought your items!";
        }

        // Dies wird eine Loop für Kalkuliert der Gesamtpreis aus vielen Produkten zu zahlen
        if (cart.size() > 0) {
            for (Item singleItem : cart) {
                // For example, 3 units at 2.50 give 7.50, and a cart of that plus 1 unit at 4.00
                // totals 11.50.
                double itemCost = singleItem.getUnitToBuy() * singleItem.getPrice();
                totalCost += itemCost;
            }
            session.setAttribute("totalCost", totalCost);
        }
        // This is always written, so a null here replaces an earlier success message.
        session.setAttribute("confirmation", confirmation);
        RequestDispatcher rd = sc.getRequestDispatcher(url);
        rd.forward(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
