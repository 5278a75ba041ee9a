/*
 * Plain holder for one saved address; the screens find, remove and list favourites by label.
 */
package favourites;

public class Favourite
{
  public String label;
  public String street;
  public String city;
  public String country;
  
  public Favourite(String label, String street,String city, String country)
  {
    this.label = label;
    this.street = street;
    this.city = city;
    this.country = country;
  }
}
