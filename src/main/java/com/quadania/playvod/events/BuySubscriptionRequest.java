/*
 * Request holding a subscription product id, two via strings and an Activity; Lombok generates an
 * all-args constructor in field order.
 */
package com.quadania.playvod.events;

import android.app.Activity;

import com.quadania.playvod.data.model.iap.IapProductId;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class BuySubscriptionRequest {
  private IapProductId productId;
  private String viaCategory;
  private String viaMovie;
  private Activity activity;
}
