/*
 * A public, mutable holder for one car name, with no behaviour.
 */
package fenletix.app.jeetaxi_driver;

/**
 * One car of the ListCar service, as the sign-in screen's spinner shows it.
 */
public class CarItem {
    public String Car_Name;
}
