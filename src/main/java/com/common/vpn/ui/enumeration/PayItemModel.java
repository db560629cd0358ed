/*
 * A plain data holder for one purchasable item: its selection flag, quantity, price and name.
 */
package com.common.vpn.ui.enumeration;

public class PayItemModel extends Entity
{
	public boolean selected;
	public int quantity;
	public double price;
	public String name;
}
