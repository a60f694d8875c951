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

// Diese Klasse hat Verantwortung zum Seite zugreifen "detail.jsp".
// Hier kann der Benutzer die ausgewählten Artikel im Einkaufswagen hinzufügen
// Wenn der Artikel nicht verfügbar ist wird dann eine Fehlermeldung geben.
@WebServlet(name = "Detail", urlPatterns = {"/Detail"})
public class DetailController extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        // Hier ist der Pfad der Seite die durch die URL zugeggriffen werden soll.
        String url = "/WEB-INF/view/detail.jsp";

        // Um Dateinamen zu den XML Dateien zu bekommen
        ServletContext sc = this.getServletContext();
        String xmlVerzeichnis = sc.getRealPath("WEB-INF/xml/product.xml");

        // Die Session wird jetzt an eine variable zugewiesen
        HttpSession session = request.getSession();

        // Boolean Variable, die jedes Mal Überprüft wird als ein User neben im Einkaufswagen hinzufügt.
        // Am Anfang wird es auf false immer gesetzt, weil im Moment kein Artikel hinzugefügt wird.
        boolean itemAlreadyAdded = false;

        // Der aktueller Wert vom Cart wird aus der Session gelesen
        ArrayList<Item> cart = (ArrayList<Item>) session.getAttribute("cart");
        // Ohne die Startseite hat die Session noch keinen Einkaufswagen
        if (cart == null) {
            cart = new ArrayList<>();
        }

        // Überpreft ob der Artikel mit einer spezifische Item Code schon registriert ist
        if (request.getParameter("number") != null && !(request.getParameter("number").isEmpty())) {
            // A non-integer value throws NumberFormatException.
            int productNumber = Integer.parseInt(request.getParameter("number"));
            // XMLZugriff, xmlz name um die Klasse zu speichern.
            XMLZugriff xmlz = new XMLZugriff();
            // Returns null for a code absent from product.xml. Storing null removes the "item"
            // attribute.
            Item item = xmlz.itemDetailPage(productNumber, xmlVerzeichnis);
            // Der item Wert von item wird jetzt in Session gespeichert
            session.setAttribute("item", item);
        }

        // Wenn der Artikel zum Einkaufswagen hinzugefügt werden soll,
        // wird eine Loop durchgeführt die auf Duplicate Produkten checkt.
        if (session.getAttribute("item") != null) {
            Item item = (Item) session.getAttribute("item");
            // Überprüft ob der Einkaufswagen ein Artikel enthält oder nicht
            if (cart.size() > 0) {
                itemAlreadyAdded = false;
                for (Item singleItem : cart) {
                    if (singleItem.getCode() == item.getCode()) {
                        // Setzt die Artikel neu mit dem gewünschter Anzahl auf den Stand
                        session.setAttribute("item", singleItem);
                        // Setzt den Zustand also schon Hinzugefügt
                        itemAlreadyAdded = true;
                        break;
                    }
                }
            }
        }

        // Speichert die von diesem Nachricht, benutzerfreundlich
        String succeed;

        // Überprüft ob der Wert von ItemQuantity schon hat oder im Moment leer ist.
        // Wenn es leer ist wird eine Fehlermeldung geben.
        if (request.getParameter("itemQuantity") == null) {
            // With no form submitted, null clears the message of an earlier request.
            succeed = null;
        } else if (request.getParameter("itemQuantity").isEmpty()) {
            succeed = "There was a problem with your request... item quantity?";
        } else {
            // Der item Wert wird aus der Session gelesen
            Item item = (Item) session.getAttribute("item");
            // speichert die im Formular eingaben an ItemQuantity
            int itemQuantity = Integer.parseInt(request.getParameter("itemQuantity"));
            if (itemAlreadyAdded) {
                // Wenn das Produkt schon hinzugefügt wurde,
                // dann wird eine andere eingabe akzeptiert und
                // überprüft, ob die Zahl größer als null ist und
                // verfügbar ist.
                if (itemQuantity > 0 && item.checkAvailability(itemQuantity)) {
                    succeed = "Units updated.";
                    // For example, 2 units in the cart plus 3 requested gives 5.
                    item.setUnitToBuy(item.getUnitToBuy() + itemQuantity);
                } else {
                    succeed = "You've already bought the product and we haven't so many units to sell you, please try again with a lower number of units.";
                }
            } else {
                // Im Einkaufswagen wird Hinzufügt, wenn es noch nicht vorhanden ist.
                if (item != null && itemQuantity > 0 && item.checkAvailability(itemQuantity)) {
                    succeed = "Everything's ok, product added to your cart.";
                    // The cart gets the same object as the session "item", not a copy, so the cart
                    // entry and the session item share their state.
                    item.setUnitToBuy(itemQuantity);
                    cart.add(item);
                } else {
                    succeed = "There was a problem with your request... item quantity?";
                }
            }
        }

        session.setAttribute("succeed", succeed);
        session.setAttribute("cart", cart);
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
