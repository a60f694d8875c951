package OnlineShop;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One connection and one Statement are opened per instance. resultSet and sqlQuery are shared
 * fields that every method overwrites, so one instance serves one call at a time. close()
 * releases the connection.
 */
public class DBConnection {

    // Objekte von notwendige Klassen.
    // Connection manage die Zugriff auf die Datenbank
    Connection connection;

    // Statemanet zum Abfragen schicken und Updates ausführen
    Statement statement;

    // ResultSet zum Resultat der Abfrage speichern
    ResultSet resultSet;

    String sqlQuery, host, username, password;

    // ID des Kunden, den addCustomer dieser Instanz zuletzt angelegt hat
    int customerId;

    public DBConnection() {

        // A failed driver load or login is only logged. The constructor still returns, and
        // connection then stays null.
        try {
            // Verbindung mit Database Driver postgresql
            Class.forName("org.postgresql.Driver");

            // Host ist der Name von JDBC, den Namen der Database = onlineshop, vom Host: Computers -> localhost
            host = "jdbc:postgresql:onlineshop";

            // Username von Benutzer
            username = "shopuser";

            // Password von Benutzer
            password = "PASSWORD_PLACEHOLDER";
            connection = DriverManager.getConnection(host, username, password);
            statement = connection.createStatement();

        } catch (SQLException | ClassNotFoundException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * On an SQL error the rows read so far are returned, or an empty list.
     */
    public ArrayList retrieveItems() {
        ArrayList<Item> ItemList = new ArrayList<>();
        try {
            sqlQuery = "SELECT * FROM products";
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
            
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {

                Item nextItem = new Item(); // Neue Produktobjekt
                nextItem.setAvailability(resultSet.getInt("availability"));
                nextItem.setPrice(resultSet.getDouble("price"));
                nextItem.setCode(resultSet.getInt("code"));
                nextItem.setName(resultSet.getString("name"));
                nextItem.setDescription(resultSet.getString("description"));
                nextItem.setManufacturer(resultSet.getString("manufacturer"));
                nextItem.setImage(resultSet.getString("image"));
                ItemList.add(nextItem); // Fügt das neue PRodukt zur Liste
            }
            resultSet.close();
        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ItemList;
    }

    /**
     * Diese Methode liest die Produkt Daten von der Datenbank und filtert
     * welche von diesen zum einem Hersteller(Hersteller) gehören.
     *
     * @param hersteller der Nahme des Herstellers
     * @return eine Liste von Objekten Item
     */
    public ArrayList filterItems(String hersteller) {
        ArrayList<Item> ItemList = new ArrayList<>();
       
        try {
            sqlQuery = "SELECT * FROM products";
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
            resultSet = preparedStatement.executeQuery();
          
            while (resultSet.next()) {
                // All rows are read and filtered here rather than in SQL. hersteller must not be
                // null, and rows whose manufacturer is null never match.
                if (hersteller.equals(resultSet.getString("manufacturer"))) {
                    Item nextItem = new Item(); // Neue Produktobjekt
                    nextItem.setAvailability(resultSet.getInt("availability"));
                    nextItem.setPrice(resultSet.getDouble("price"));
                    nextItem.setCode(resultSet.getInt("code"));
                    nextItem.setName(resultSet.getString("name"));
                    nextItem.setDescription(resultSet.getString("description"));
                    nextItem.setManufacturer(resultSet.getString("manufacturer"));
                    nextItem.setImage(resultSet.getString("image"));
                    ItemList.add(nextItem); // Fügt das neue PRodukt zur Liste
                }
            }
            resultSet.close();
        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ItemList;
    }

    /**
     * Diese Methode liest die Hersteller aus der Datenbank insgesamt und
     * durchlauft diese, damit Produkt Herstellers Name hinzugefügt werden und
     * jeden Herstellers in der Liste nur einmal beinhaltet sein kann.
     *
     * @return eine Liste von Objekten String
     */
    public ArrayList manufacturerList() {
        ArrayList<String> ManufacturerList = new ArrayList<>();
    
        try {
            sqlQuery = "SELECT manufacturer FROM products";
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
            resultSet = preparedStatement.executeQuery();
            
            while (resultSet.next()) {

                String nextManufacturer = resultSet.getString("manufacturer");
                // Nur neue Hersteller werden hinzugefügt.
                // "Contains" überprüft, ob die Liste den Hersfeller schon gespeichert hat.
                if (!ManufacturerList.contains(nextManufacturer)) {
                    ManufacturerList.add(nextManufacturer);
                }
            }

            resultSet.close();

        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ManufacturerList;
    }

    /**
     * Diese Methode liest die Details eines Produkts aus der Datenbank.
     *
     * @param itemNumber ist die Identifizierungsnummer von dem Produkt.
     * @return es ist ein Objekt Item zurück
     */
    public Item itemDetailPage(int itemNumber) {
        Item theItem = null;
        try {
            sqlQuery = "SELECT * FROM products WHERE code =?";
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
            
            preparedStatement.setInt(1, itemNumber);
            
            resultSet = preparedStatement.executeQuery();
            
            // Returns null when no row has this code. If several rows share it, the last one read
            // wins.
            while (resultSet.next()) {

                theItem = new Item(); // Neue Produktobjekt
                theItem.setAvailability(resultSet.getInt("availability"));
                theItem.setPrice(resultSet.getDouble("price"));
                theItem.setCode(resultSet.getInt("code"));
                theItem.setName(resultSet.getString("name"));
                theItem.setDescription(resultSet.getString("description"));
                theItem.setManufacturer(resultSet.getString("manufacturer"));
                theItem.setImage(resultSet.getString("image"));
            }
            
            resultSet.close();
            
        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return theItem;
    }

    /**
     * Diese Methode fügt einen neuen Kunde zur Datenbank hinzu.
     *
     * @param customer
     */
    public void addCustomer(CustomerKlasse customer){
        try {
            sqlQuery = "INSERT INTO CUSTOMERS (NAME, SURNAME, ADDRESS, EMAIL) VALUES (?,?,?,?)";
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery, Statement.RETURN_GENERATED_KEYS);
            
            preparedStatement.setString(1, customer.getName());
            preparedStatement.setString(2, customer.getSurname());
            preparedStatement.setString(3, customer.getAddress());
            preparedStatement.setString(4, customer.getMail());
            
            preparedStatement.executeUpdate();

            // Die neue ID wird für die Bestellungen dieses Kunden gemerkt
            resultSet = preparedStatement.getGeneratedKeys();
            resultSet.next();
            customerId = resultSet.getInt("id");
            resultSet.close();
            
        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }                
    }
    
    // Verringert die Verfügbarkeit jedes Produkts um die gekaufte Menge
    public void updateItemsQuantity(ArrayList<Item> items){
        
        // Each item is updated in its own statement. A failing one is logged and the loop goes on
        // with the next.
        for (Item singleItem : items) {

            int itemCode = singleItem.getCode();
            int itemToBuy = singleItem.getUnitToBuy();
            // The value is not clamped. For example, 10 available minus 3 bought stores 7, and 10
            // minus 12 stores -2.

            try {
                // Die gespeicherte Verfügbarkeit wird verringert, nicht die Kopie im Artikel,
                // so bleibt ein Kauf dazwischen erhalten
                sqlQuery = "UPDATE PRODUCTS SET AVAILABILITY = AVAILABILITY - ? WHERE CODE = ?";
                PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);

                preparedStatement.setInt(1, itemToBuy);
                preparedStatement.setInt(2, itemCode);
                
                preparedStatement.executeUpdate();

            } catch (SQLException ex) {
                Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
            }

            
            
        }
        
    }
    
    // Speichert jeden Artikel als Bestellung des Kunden, den diese Instanz zuletzt angelegt hat
    public void addOrders(ArrayList<Item> items){
        
        for (Item singleItem : items) {

            int itemCode = singleItem.getCode();
            double itemPrice = singleItem.getPrice();
            int itemToBuy = singleItem.getUnitToBuy();
            // The quantity is zeroed on the caller's item before the insert runs, so it stays 0
            // even when the insert fails.
            singleItem.setUnitToBuy(0);
            
            try {
                // The order is tied to the customer that addCustomer inserted through this
                // instance, so customers inserted by others in between don't matter.
                sqlQuery = "INSERT INTO ORDERS (CUSTOMER, PRODUCT_CODE, QUANTITY, PRICE) VALUES (?,?,?,?)";
                PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);

                preparedStatement.setInt(1, customerId);
                preparedStatement.setInt(2, itemCode);
                preparedStatement.setInt(3, itemToBuy);
                preparedStatement.setDouble(4, itemPrice);

                preparedStatement.executeUpdate();

            } catch (SQLException ex) {
                Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
        
    }

    // Schließt Statement und Verbindung, wenn die Instanz nicht mehr gebraucht wird
    public void close() {
        try {
            statement.close();
            connection.close();
        } catch (SQLException ex) {
            Logger.getLogger(DBConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
