/*
 * Carries one catalogue product together with the number of its units the customer holds in the
 * cart. availability is the stock and unitToBuy is what the cart already has. checkAvailability
 * compares their sum with the stock before more units are accepted.
 */
package OnlineShop;

// Diese Klasse stellt einen Artikel des Katalogs dar.
// unitToBuy ist die Anzahl, die der Kunde im Einkaufswagen hat.
public class Item {

    private int code;
    private String name;
    private String description;
    private String manufacturer;
    private String image;
    /**
     * Prices are doubles, so sums of prices carry rounding error; the tests compare them with a
     * tolerance.
     */
    private double price;
    private int availability;
    /**
     * Starts at 0 for a new Item, so a freshly read product counts as not yet in the cart.
     */
    private int unitToBuy;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getUnitToBuy() {
        return unitToBuy;
    }

    public void setUnitToBuy(int unitToBuy) {
        this.unitToBuy = unitToBuy;
    }

    /**
     * Überprüft, ob die schon gekauften und die gewünschten Einheiten
     * zusammen noch verfügbar sind.
     *
     * @param quantity die gewünschte Anzahl
     * @return true, wenn genug Einheiten verfügbar sind
     */
    public boolean checkAvailability(int quantity) {
        // Worked example: availability 2, unitToBuy 0, quantity 2 gives 2 <= 2, true, so exactly
        // the stock is allowed. With unitToBuy 2 and quantity 1 it gives 3 <= 2, false.
        return unitToBuy + quantity <= availability;
    }
}
