package com.fennora.sdk.data;

public class CampaignOffer {
 public CampaignOffer(int l){}
}
