/*
 * A mutable bean of thirteen String fields, with a plain getter and setter for each one. The
 * fields are package-private, so code in this package can also read and write them directly
 * without the accessors. Nothing is validated, converted or defaulted here: a new instance has
 * every field null until it is set, and a setter accepts null or any text.
 */
package fenletix.app.jeetaxi_driver;

/**
 * One booking request, or one booked trip, as the lists and their adapters show it.
 */
public class List_Request_Item {

    /**
     * The tests expect the request tapped at list row 1 to reach its detail screen as book_id 102,
     * and the request at row 0 to be bid on as r_id 101.
     */
    String book_id;
    String confirm_id;
    String from_city;
    String to_city;
    /**
     * Date and time are held apart; the tests expect rows to show them joined by a space, as
     * 2026-12-20 09:30, and detail screens to show them joined by a spaced colon.
     */
    String book_date;
    String book_time;
    String mobile_no;
    String customer_name;
    String route;
    String car_name;
    /**
     * km, price and seat are Strings like the rest, so no number is parsed or checked here; any
     * unit or label shown with them is added by whoever displays them.
     */
    String km;
    String price;
    String seat;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getConfirm_id() {
        return confirm_id;
    }

    public void setConfirm_id(String confirm_id) {
        this.confirm_id = confirm_id;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public String getBook_date() {
        return book_date;
    }

    public void setBook_date(String book_date) {
        this.book_date = book_date;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
