// Stand-in for the ValuePotion SDK, which no registry here serves.
package com.valuepotion.sdk;

public class VPPurchase
{
}
