package OnlineShop;

import generated.Customer;
import generated.ObjectFactory;
import generated.Order;
import generated.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class XMLZugriff {

    private ObjectFactory objF = new ObjectFactory();

    private Product product;

    // Kunden ID dieses Kaufs: addCustomer und addOrders schreiben dieselbe,
    // damit die Bestellungen zum Kunden gehören
    private int customerId = (new Random()).nextInt();

    // Gleichzeitige Käufe lesen und schreiben die XML Dateien nacheinander
    private static final ReentrantLock fileLock = new ReentrantLock();

    /**
     * Diese Methode überträgt die Daten von der XML Datei.
     * Danach wird die Produktliste zurückgegeben.
     *
     * @param path
     * @return eine Liste von Objekten Product
     */
    public List deSerializeProductList(String path) {
        // On any read error the exception is printed and null is returned. The loops that iterate
        // this result then get null.
        List<Product.Row> productList = null;
        try {
            File file = new File(path);
            // A new JAXBContext is built on every call, and the whole file is parsed each time.
            JAXBContext jaxbContext = JAXBContext.newInstance(Product.class);

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            Product newProduct = (Product) jaxbUnmarshaller.unmarshal(file);

            productList = newProduct.getRow();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Diese Methode überträgt die Datei aus dem XML_Dokument insgesamt und
     * durchlauft diese, damit Produkt Herstellers Name hinzugefügt werden und
     * jeden Herstellers in der Liste nur einmal beinhaltet sein kann.
     *
     * @param path path der xml Datei, ich wende diese Namen zur XML Datei an.
     * @return eine Liste von Objekten String
     */
    public ArrayList deSerializeManufacturerList(String path) {
        ArrayList<String> ManufacturerList = new ArrayList<>();

        List<Product.Row> productList = deSerializeProductList(path);

        for (Product.Row actualProduct : productList) {
            String nextManufacturer = actualProduct.getManufacturer();
            // Nur neue Hersteller werden hinzugefügt.
            // "Contains" überprüft, ob die Liste den Hersfeller schon gespeichert hat.
            if (!ManufacturerList.contains(nextManufacturer)) {
                ManufacturerList.add(nextManufacturer);
            }
        }

        return ManufacturerList;
    }

    /**
     * Diese Methode liest die Produkt Daten von der XML Datei und filtert
     * welche von diesen zum einem Hersteller(Hersteller) gehören.
     *
     * @param path path der xml Datei, ich wende diese Namen zur XML Datei an.
     * @param manufacturer der Nahme des Herstellers
     * @return eine Liste von Objekten Item
     */
    public ArrayList filterItems(String path, String manufacturer) {
        ArrayList<Item> FilteredItemList = new ArrayList<>();
        List<Product.Row> productList = deSerializeProductList(path);

        for (Product.Row actualProduct : productList) {

            // manufacturer must not be null. Rows whose manufacturer is null never match.
            if (manufacturer.equals(actualProduct.getManufacturer())) {
                Item nextItem = new Item(); // Neue Produktobjekt
                nextItem.setAvailability(actualProduct.getAvailability());
                nextItem.setPrice(actualProduct.getPrice());
                nextItem.setCode(actualProduct.getCode());
                nextItem.setName(actualProduct.getName());
                nextItem.setDescription(actualProduct.getDescription());
                nextItem.setManufacturer(actualProduct.getManufacturer());
                nextItem.setImage(actualProduct.getImage());
                FilteredItemList.add(nextItem); // Fügt das neue PRodukt zur Liste
            }
        }

        return FilteredItemList;
    }

    /**
     * Diese Methode liest die Details eines Produkts aus der XML Datei.
     *
     * @param path path der xml Datei, ich wende diese Namen zur XML Datei an.
     * @param itemNumber ist die Identifizierungsnummer von dem Produkt.
     * @return es ist ein Objekt Item zurück
     */
    public Item itemDetailPage(int itemNumber, String path) {
        Item theItem = null;
        List<Product.Row> productList = deSerializeProductList(path);

        for (Product.Row actualProduct : productList) {

            // The last row with a matching code wins. Without a match, null is returned.
            if (itemNumber == actualProduct.getCode()) {
                theItem = new Item(); // Neue Produktobjekt
                theItem.setAvailability(actualProduct.getAvailability());
                theItem.setPrice(actualProduct.getPrice());
                theItem.setCode(actualProduct.getCode());
                theItem.setName(actualProduct.getName());
                theItem.setDescription(actualProduct.getDescription());
                theItem.setManufacturer(actualProduct.getManufacturer());
                theItem.setImage(actualProduct.getImage());
            }
        }
        return theItem;
    }

    /**
     * Diese Methode fügt einen neuen Kunde zur XML Datei hinzu.
     *
     * @param customer
     * @param path path der Datei
     */
    public void addCustomer(CustomerKlasse customer, String path) {

        fileLock.lock();
        try {
            File file = new File(path);
            JAXBContext jaxbContext = JAXBContext.newInstance(Customer.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            Customer customerResult = (Customer) unmarshaller.unmarshal(file);

            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            
            Customer.Row row = new Customer.Row();

            row.setName(customer.getName());
            row.setSurname(customer.getSurname());
            row.setAddress(customer.getAddress());
            row.setEmail(customer.getMail());
            // The ID is a random int. It can be negative and is not checked against existing rows.
            // The order rows of this purchase share it.
            row.setId(customerId);

            // The whole file is read, one row is appended, and the file is written back in place.
            // The file must exist and parse before a customer can be added.
            customerResult.getRow().add(row);

            jaxbMarshaller.marshal(customerResult, file);

        } catch (JAXBException e) {
            e.printStackTrace();
        } finally {
            fileLock.unlock();
        }

    }

    // Fügt alle Artikel als Bestellungen zur XML Datei hinzu und setzt die gekaufte Menge zurück
    public void addOrders(ArrayList<Item> items, String path) {

        fileLock.lock();
        try {
            File file = new File(path);
            JAXBContext jaxbContext = JAXBContext.newInstance(Order.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            Order orderResult = (Order) unmarshaller.unmarshal(file);

            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            // All rows of this order share the customer ID that addCustomer writes.
            for (Item singleItem : items) {

                int itemCode = singleItem.getCode();
                double itemPrice = singleItem.getPrice();
                int itemToBuy = singleItem.getUnitToBuy();
                // Quantities are zeroed as each row is built, before marshalling. When writing
                // fails, the items have already lost their quantities.
                singleItem.setUnitToBuy(0);

                Order.Row row = new Order.Row();

                row.setCustomer(customerId);
                row.setProductCode(itemCode);
                row.setPrice(itemPrice);
                row.setQuantity(itemToBuy);
                // Each order row gets its own random ID, unchecked for repeats.
                row.setId((new Random()).nextInt());

                orderResult.getRow().add(row);
            }

            jaxbMarshaller.marshal(orderResult, file);

        } catch (JAXBException e) {
            e.printStackTrace();
        } finally {
            fileLock.unlock();
        }

    }

    public static void main(String[] args) {

    }

}
