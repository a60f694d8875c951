/*
 * Each test opens its own DBConnection and inserts three products coded 901 to 903. Those rows,
 * their orders and the test customers are removed both before and after each test, so rows left by
 * an aborted run don't disturb the next one. A handler on the logger named after DBConnection
 * collects SEVERE records. tearDown fails the test if any was logged, even when no exception
 * reached the test. The tests use db.statement and db.connection directly to set up data and read
 * results.
 */
package OnlineShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Testet DBConnection gegen die PostgreSQL Datenbank onlineshop (src/main/sql/onlineshop.sql).
// Jeder Test schreibt seine eigenen Zeilen mit den Codes 901 bis 903.
public class DBConnectionTest {

    private DBConnection db;
    private final List<LogRecord> severe = new ArrayList<>();
    /**
     * Only records logged under DBConnection's class name reach the handler.
     */
    private final Logger logger = Logger.getLogger(DBConnection.class.getName());
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            if (record.getLevel() == Level.SEVERE) {
                severe.add(record);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() throws Exception {
        logger.addHandler(handler);
        db = new DBConnection();
        // Cleaning before inserting keeps the INSERT from meeting rows left by an interrupted run.
        deleteTestRows();
        // Column order is code, name, description, manufacturer, image, price and availability, as
        // the assertions below read them back.
        db.statement.executeUpdate("INSERT INTO products VALUES "
                + "(901, 'Test A', 'Beschreibung A', 'Testhersteller 1', 'a.png', 2.5, 10), "
                + "(902, 'Test B', 'Beschreibung B', 'Testhersteller 1', 'b.png', 4.0, 5), "
                + "(903, 'Test C', 'Beschreibung C', 'Testhersteller 2', 'c.png', 7.25, 1)");
    }

    @After
    public void tearDown() throws Exception {
        // The rows are deleted while the connection is still open; close comes after, and isClosed
        // confirms it.
        deleteTestRows();
        db.close();
        assertTrue(db.connection.isClosed());
        // The handler is removed before the last assertion, so a failing test does not leave it
        // attached to the shared logger.
        logger.removeHandler(handler);
        // Ein erfolgreicher Zugriff schreibt keine SEVERE Meldung
        assertTrue(severe.isEmpty());
    }

    // Entfernt die Zeilen der Tests, andere Daten bleiben
    private void deleteTestRows() throws Exception {
        // Orders go first, so no order is left pointing at a removed customer or product.
        db.statement.executeUpdate("DELETE FROM orders WHERE product_code IN (901, 902, 903)");
        db.statement.executeUpdate("DELETE FROM customers WHERE email = 'test@onlineshop.test'");
        db.statement.executeUpdate("DELETE FROM products WHERE code IN (901, 902, 903)");
    }

    /**
     * Returns null when the code is absent, so a missing product shows up as a
     * NullPointerException in the test.
     */
    private Item find(List<Item> items, int code) {
        for (Item item : items) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void catalogueReadsProductsAndManufacturers() {
        List<Item> items = db.retrieveItems();
        Item a = find(items, 901);
        assertEquals("Test A", a.getName());
        assertEquals("Beschreibung A", a.getDescription());
        assertEquals("Testhersteller 1", a.getManufacturer());
        assertEquals("a.png", a.getImage());
        assertEquals(2.5, a.getPrice(), 0.001);
        assertEquals(10, a.getAvailability());
        assertEquals(7.25, find(items, 903).getPrice(), 0.001);

        // Expects exactly two rows, so no other product in the database may use this manufacturer
        // name.
        List<Item> filtered = db.filterItems("Testhersteller 1");
        assertEquals(2, filtered.size());
        assertEquals("Test B", find(filtered, 902).getName());

        List<String> manufacturers = db.manufacturerList();
        // A frequency of 1 checks that the manufacturer list holds each name once, although two
        // products share Testhersteller 1.
        assertEquals(1, Collections.frequency(manufacturers, "Testhersteller 1"));
        assertEquals(1, Collections.frequency(manufacturers, "Testhersteller 2"));
    }

    @Test
    public void itemDetailPageFindsProductByCode() {
        Item item = db.itemDetailPage(902);
        assertEquals("Test B", item.getName());
        assertEquals(5, item.getAvailability());
        // No product has code -1, so null is expected.
        assertNull(db.itemDetailPage(-1));
    }

    @Test
    public void purchaseStoresCustomerAndItsOrders() throws Exception {
        CustomerKlasse customer = new CustomerKlasse();
        customer.setName("Anna");
        customer.setSurname("Muster");
        customer.setAddress("Hauptstr. 1");
        customer.setMail("test@onlineshop.test");
        ArrayList<Item> items = new ArrayList<>(Arrays.asList(db.itemDetailPage(901), db.itemDetailPage(903)));
        items.get(0).setUnitToBuy(3);
        items.get(1).setUnitToBuy(1);

        db.addCustomer(customer);
        // Ein anderer Kunde kauft gleichzeitig über seine eigene Verbindung
        DBConnection other = new DBConnection();
        CustomerKlasse otherCustomer = new CustomerKlasse();
        otherCustomer.setSurname("Zweiter");
        otherCustomer.setMail("test@onlineshop.test");
        other.addCustomer(otherCustomer);
        other.close();
        db.addOrders(items);

        // After addOrders each unitToBuy is back to 0.
        assertEquals(0, items.get(0).getUnitToBuy());
        assertEquals(0, items.get(1).getUnitToBuy());
        // Sorting by product_code gives 901 before 903, matching the checks that follow.
        ResultSet rs = db.statement.executeQuery("SELECT o.product_code, o.quantity, o.price, c.surname FROM orders o "
                + "JOIN customers c ON c.id = o.customer WHERE c.email = 'test@onlineshop.test' ORDER BY o.product_code");
        assertTrue(rs.next());
        assertEquals(901, rs.getInt(1));
        assertEquals(3, rs.getInt(2));
        assertEquals(2.5, rs.getDouble(3), 0.001);
        assertEquals("Muster", rs.getString(4));
        assertTrue(rs.next());
        assertEquals(903, rs.getInt(1));
        assertEquals(1, rs.getInt(2));
        assertFalse(rs.next());
    }

    @Test
    public void updateItemsQuantityLowersAvailability() throws Exception {
        // Zwei Käufe, die beide 10 verfügbare Einheiten gelesen haben
        Item item = db.itemDetailPage(901);
        Item sameItem = db.itemDetailPage(901);
        item.setUnitToBuy(3);
        sameItem.setUnitToBuy(2);
        db.updateItemsQuantity(new ArrayList<>(Arrays.asList(item)));
        assertEquals(7, db.itemDetailPage(901).getAvailability());
        db.updateItemsQuantity(new ArrayList<>(Arrays.asList(sameItem)));
        assertEquals(5, db.itemDetailPage(901).getAvailability());
    }
}
