/*
 * Holds the service endpoint addresses. The base comes from the cabservice.link system property,
 * with a built-in default, and each endpoint adds its path to that base.
 */
package fenletix.app.jeetaxi_driver;

public class ServiceData {
   public static String link= System.getProperty("cabservice.link", "https://cabservice.example/webservices/");
   /**
    * These are built once at class load, so reassigning link later does not change them.
    */
   public static String ListCar=link+"car";
   public static String LoginProcess=link+"driver_login";	
   public static String DriverProfile=link+"driver_profile";
   public static String List_Of_Request=link+"get_request";
   public static String RouteDetail=link+"get_route_detail";
   public static String Add_Bid=link+"add_bid";
   public static String GetCustomerBid=link+"get_bid";
   public static String Conform_Request=link+"get_info";
   public static String CancelTrip=link+"cancel_by_driver";
}
