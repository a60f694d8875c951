/*
 * Drives HomeController, DetailController and CheckoutController through HttpServlet.service with
 * Mockito mocks, the way a servlet container would. setUp copies product.xml, customer.xml and
 * order.xml into a temporary WEB-INF/xml folder and maps every getRealPath call into that folder.
 * It also backs the mocked session with a HashMap. Because that map outlives single calls, a row
 * of call invocations in one test models one customer's visit, and assertions on sessionAttributes
 * check what the controllers left for the pages.
 */
package OnlineShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import generated.Customer;
import generated.Order;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Testet die Controller so, wie der Servlet Container sie aufruft,
// mit Kopien der XML Dateien in einem temporären Ordner.
public class ControllerTest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so purchases written to
     * the copied XML files never touch src/main/webapp.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit 4 builds a new test instance per test method, so every test starts with an empty
     * session.
     */
    private final Map<String, Object> sessionAttributes = new HashMap<>();
    private HttpSession session;
    private ServletConfig config;

    @Before
    public void setUp() throws Exception {
        File xml = folder.newFolder("WEB-INF", "xml");
        for (String name : new String[]{"product.xml", "customer.xml", "order.xml"}) {
            Files.copy(Paths.get("src/main/webapp/WEB-INF/xml", name), xml.toPath().resolve(name));
        }
        ServletContext context = mock(ServletContext.class);
        when(context.getRealPath(anyString())).thenAnswer(i -> new File(folder.getRoot(), i.getArgument(0)).getPath());
        // The dispatcher is a mock, so forward does nothing and no JSP is rendered; only session
        // attributes can be checked.
        when(context.getRequestDispatcher(anyString())).thenReturn(mock(RequestDispatcher.class));
        config = mock(ServletConfig.class);
        when(config.getServletContext()).thenReturn(context);
        session = mock(HttpSession.class);
        // getAttribute and setAttribute both go to sessionAttributes, so a value one controller
        // stores is read back by the next call.
        when(session.getAttribute(anyString())).thenAnswer(i -> sessionAttributes.get(i.getArgument(0)));
        doAnswer(i -> sessionAttributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
    }

    // Schickt eine POST Anfrage mit den Parametern (Name, Wert, ...) an das Servlet
    private void call(HttpServlet servlet, String... parameters) throws Exception {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // HttpServlet.service picks doPost from this method name.
        when(request.getMethod()).thenReturn("POST");
        when(request.getSession()).thenReturn(session);
        // Parameters come in name and value pairs; an odd count fails at parameters[i + 1]. Any
        // name not given returns null, the Mockito default, which the tests use to send a request
        // without number or itemQuantity.
        for (int i = 0; i < parameters.length; i += 2) {
            when(request.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
        }
        // init stores the config, so getServletContext inside the controller returns the mocked
        // context; without it that call fails.
        servlet.init(config);
        servlet.service(request, mock(HttpServletResponse.class));
    }

    private ArrayList<Item> cart() {
        // Returns null until a controller has stored a cart.
        return (ArrayList<Item>) sessionAttributes.get("cart");
    }

    // Liest eine XML Datei der Kopie
    private <T> T read(Class<T> type, String name) throws Exception {
        // Unmarshals the copied file with JAXB into the given root class, so the tests see what
        // the controllers wrote to disk.
        return type.cast(JAXBContext.newInstance(type).createUnmarshaller()
                .unmarshal(new File(folder.getRoot(), "WEB-INF/xml/" + name)));
    }

    @Test
    public void homePutsCartIntoSessionAndFiltersByManufacturer() throws Exception {
        // Kuechenwerk has two items in the copied product.xml; the loop checks that each one
        // belongs to it.
        call(new HomeController(), "manufacturer", "Kuechenwerk");
        assertTrue(cart().isEmpty());
        assertEquals(Arrays.asList("Kuechenwerk", "Lichthaus", "Wanderzeit"), sessionAttributes.get("manufacturerList"));
        List<Item> items = (List<Item>) sessionAttributes.get("itemList");
        assertEquals(2, items.size());
        for (Item item : items) {
            assertEquals("Kuechenwerk", item.getManufacturer());
        }

        // Ein vorhandener Einkaufswagen bleibt, ohne Hersteller kommen alle Artikel
        ArrayList<Item> cart = cart();
        // A second call with no manufacturer must keep the cart and list all four products.
        call(new HomeController());
        assertSame(cart, cart());
        assertEquals(4, ((List) sessionAttributes.get("itemList")).size());
    }

    @Test
    public void detailAddsProductAndThenAddsToItsUnits() throws Exception {
        call(new HomeController());
        // Adds product 1 with two units to an empty cart, giving one entry with unitToBuy 2.
        call(new DetailController(), "number", "1", "itemQuantity", "2");
        assertEquals("Everything's ok, product added to your cart.", sessionAttributes.get("succeed"));
        assertEquals(1, cart().size());
        assertEquals(1, cart().get(0).getCode());
        assertEquals(2, cart().get(0).getUnitToBuy());

        call(new DetailController(), "number", "1");
        // This request names no product, so the product from the previous call has to be
        // remembered through the session; 2 + 1 gives 3 units on one cart entry, not a second
        // entry.
        call(new DetailController(), "itemQuantity", "1");
        assertEquals("Units updated.", sessionAttributes.get("succeed"));
        assertEquals(1, cart().size());
        assertEquals(3, cart().get(0).getUnitToBuy());
    }

    @Test
    public void detailRejectsEmptyQuantityAndTooManyUnits() throws Exception {
        call(new HomeController());
        // Rucksack: 2 Einheiten verfügbar
        call(new DetailController(), "number", "4", "itemQuantity", "");
        assertEquals("There was a problem with your request... item quantity?", sessionAttributes.get("succeed"));
        call(new DetailController(), "itemQuantity", "3");
        assertEquals("There was a problem with your request... item quantity?", sessionAttributes.get("succeed"));
        assertTrue(cart().isEmpty());

        // Die schon gekauften Einheiten zählen mit
        call(new DetailController(), "itemQuantity", "2");
        // With 2 already in the cart, one more gives 2 + 1 > 2, so the request is refused and
        // unitToBuy stays 2.
        call(new DetailController(), "itemQuantity", "1");
        assertTrue(((String) sessionAttributes.get("succeed")).startsWith("You've already bought the product"));
        assertEquals(2, cart().get(0).getUnitToBuy());

        // An unknown code leaves no item in the session.
        call(new DetailController(), "number", "99");
        assertNull(sessionAttributes.get("item"));
    }

    @Test
    public void checkoutAndDetailWorkWithoutStartPage() throws Exception {
        // Die Session hat noch keinen Einkaufswagen
        call(new CheckoutController());
        assertNull(sessionAttributes.get("confirmation"));
        // Works even though no HomeController call created a cart first.
        call(new DetailController(), "number", "2", "itemQuantity", "1");
        assertEquals("Everything's ok, product added to your cart.", sessionAttributes.get("succeed"));
        assertEquals(1, cart().size());
    }

    @Test
    public void checkoutTotalsCartAndDeletesItem() throws Exception {
        call(new HomeController());
        call(new DetailController(), "number", "1", "itemQuantity", "2");
        call(new DetailController(), "number", "2", "itemQuantity", "1");
        call(new CheckoutController());
        // 2 × 24.5 + 19.99 = 68.99, compared with a 0.001 tolerance because the sum is a double.
        assertEquals(2 * 24.5 + 19.99, (double) sessionAttributes.get("totalCost"), 0.001);

        // Deleting code 2 leaves product 1 alone, so the total drops to 2 × 24.5 = 49.0.
        call(new CheckoutController(), "delete", "2");
        assertEquals(1, cart().size());
        assertEquals(1, cart().get(0).getCode());
        assertEquals(49.0, (double) sessionAttributes.get("totalCost"), 0.001);
    }

    @Test
    public void buyWritesCustomerAndOrdersAndEmptiesCart() throws Exception {
        call(new HomeController());
        call(new DetailController(), "number", "1", "itemQuantity", "3");
        call(new DetailController(), "number", "3", "itemQuantity", "1");
        // All four customer fields plus buy trigger the purchase.
        call(new CheckoutController(), "name", "Anna", "surname", "Muster", "address", "Hauptstr. 1",
                "email", "anna@example.org", "buy", "Buy");
        assertTrue(cart().isEmpty());
        assertEquals("Perfect! You have bought your items!", sessionAttributes.get("confirmation"));

        Customer customers = read(Customer.class, "customer.xml");
        // Exactly one customer row is expected, so the copied customer.xml starts without rows.
        assertEquals(1, customers.getRow().size());
        assertEquals("Muster", customers.getRow().get(0).getSurname());
        assertEquals("anna@example.org", customers.getRow().get(0).getEmail());
        Order orders = read(Order.class, "order.xml");
        assertEquals(2, orders.getRow().size());
        assertEquals(1, orders.getRow().get(0).getProductCode());
        assertEquals(3, orders.getRow().get(0).getQuantity());
        assertEquals(3, orders.getRow().get(1).getProductCode());
        assertEquals(1, orders.getRow().get(1).getQuantity());
        // Die Bestellungen gehören zum gespeicherten Kunden
        for (Order.Row row : orders.getRow()) {
            assertEquals(customers.getRow().get(0).getId(), row.getCustomer());
        }
    }

    @Test
    public void simultaneousPurchasesKeepAllRows() throws Exception {
        // The threads call XMLZugriff directly on the same two files, without any servlet.
        String orderXml = new File(folder.getRoot(), "WEB-INF/xml/order.xml").getPath();
        String customerXml = new File(folder.getRoot(), "WEB-INF/xml/customer.xml").getPath();
        List<Thread> buyers = new ArrayList<>();
        // 8 threads × 5 purchases = 40 rows per file; any update lost by overlapping read and
        // write cycles leaves fewer than 40.
        for (int i = 0; i < 8; i++) {
            buyers.add(new Thread(() -> {
                for (int j = 0; j < 5; j++) {
                    Item item = new Item();
                    item.setCode(1);
                    item.setUnitToBuy(1);
                    XMLZugriff xmlz = new XMLZugriff();
                    xmlz.addOrders(new ArrayList<>(Arrays.asList(item)), orderXml);
                    xmlz.addCustomer(new CustomerKlasse(), customerXml);
                }
            }));
        }
        for (Thread buyer : buyers) {
            buyer.start();
        }
        for (Thread buyer : buyers) {
            // join waits for every thread, so the files are read only after all writes.
            buyer.join();
        }
        assertEquals(40, read(Order.class, "order.xml").getRow().size());
        assertEquals(40, read(Customer.class, "customer.xml").getRow().size());
    }
}
