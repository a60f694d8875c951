/*
 * Holds one customer's name, surname, address and mail as plain mutable fields; each stays null
 * until its setter is called, so a customer with only surname and mail set keeps the other two as
 * null.
 */
package OnlineShop;

// Diese Klasse speichert die Daten eines Kunden aus dem Bestellformular.
public class CustomerKlasse {

    private String name;
    private String surname;
    private String address;
    private String mail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
