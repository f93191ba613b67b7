/*
 * Describes purchasable products as serializable records of store product ID, title string
 * resource and product type, with a fixed catalogue kept in PRODUCTS.
 */
package app.ads;

import java.io.Serializable;

import app.books.StringIds;

public class AdProduct implements Serializable {

  public enum ProductType {
    MANAGED,
    UNMANAGED,
    SUBSCRIPTION
  }

  public String productId;
  public int titleResId;
  public ProductType type;
  public AdProduct(String productId, int titleResId, ProductType type ) {
    this.productId = productId;
    this.titleResId = titleResId;
    this.type = type;
  }

  /**
   * The catalogue holds one managed product, whose title comes from StringIds.noAdsProductTitle.
   */
  public static final AdProduct[] PRODUCTS = new AdProduct[] {
          new AdProduct("hlnoads001", StringIds.noAdsProductTitle, ProductType.MANAGED)
  };
}
