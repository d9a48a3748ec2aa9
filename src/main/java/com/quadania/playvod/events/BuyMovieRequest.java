/*
 * Purchase request with final fields; Lombok's @Data builds a constructor taking them in
 * declaration order.
 */
package com.quadania.playvod.events;

import android.app.Activity;

import lombok.Data;

@Data
public class BuyMovieRequest {
  private final boolean withDiscount;
  private final boolean isTablet;
  private final String promoPrice;
  private final boolean isDownload;
  private final Activity activity;
}
