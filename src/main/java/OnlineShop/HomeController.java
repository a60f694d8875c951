/*
 * Answers GET and POST on /Home the same way: it fills session attributes for the start page and
 * then forwards to home.jsp. The catalogue is read from WEB-INF/xml/product.xml through
 * XMLZugriff. The manufacturer list and the item list are rewritten on every request, while the
 * cart is created only once per session. The item list holds either the chosen manufacturer's
 * items or all items.
 */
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

// Diese Klasse hat Verantwortung zum Startseite "home.jsp" zugreifen.
// Hier findet der Benutzer die Hersteller und ihre Artikel.
// Der Einkaufswagen wird hier in der Session angelegt.
@WebServlet(name = "Home", urlPatterns = {"/Home"})
public class HomeController extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        String url = "/WEB-INF/view/home.jsp";

        // Um Dateinamen zu den XML Dateien zu bekommen
        ServletContext sc = this.getServletContext();
        // The same real path feeds both the manufacturer list and the item list, so both always
        // come from one file.
        String xmlVerzeichnis = sc.getRealPath("WEB-INF/xml/product.xml");

        // Die Session wird jetzt an eine variable zugewiesen
        HttpSession session = request.getSession();

        // Ein leerer Einkaufswagen wird angelegt, wenn die Session noch keinen hat
        if (session.getAttribute("cart") == null) {
            // Only an absent cart is replaced, so items added earlier survive every later visit to
            // the start page; the test checks that the very same list instance stays.
            session.setAttribute("cart", new ArrayList<Item>());
        }

        XMLZugriff xmlz = new XMLZugriff();
        // Overwritten on each request, so the page always shows the file's current manufacturers.
        session.setAttribute("manufacturerList", xmlz.deSerializeManufacturerList(xmlVerzeichnis));

        // Mit einem Hersteller werden nur seine Artikel gezeigt, sonst alle Artikel
        String manufacturer = request.getParameter("manufacturer");
        // A missing parameter (null) and an empty form field both fall back to the full list, e.g.
        // /Home?manufacturer= shows every item.
        if (manufacturer != null && !manufacturer.isEmpty()) {
            session.setAttribute("itemList", xmlz.filterItems(xmlVerzeichnis, manufacturer));
        } else {
            session.setAttribute("itemList", xmlz.deSerializeProductList(xmlVerzeichnis));
        }

        RequestDispatcher rd = sc.getRequestDispatcher(url);
        // A forward keeps the same request, so the browser still shows /Home while home.jsp
        // renders the session attributes set above.
        rd.forward(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share processRequest, so a link and a form submit give the same page.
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
