/*
 * An order material extended with a checked flag, an ordered flag and an order quantity. Equality
 * still comes only from the inherited part-number comparison, so two line items with different
 * flags or quantities count as equal.
 */
package com.nortaro.sds.platform.experiment;

public class LineItem extends OrderMaterial
	{

	private boolean checked;
	private boolean mIsOrdered;

	private int mOrderQuantity;

	/**
	 * setOrderQuantity stores any int, and the field starts at 0, so checks against these bounds
	 * are left to callers.
	 */
	public static final int MINIMUM_ORDER_QUANTITY = 1;
	public static final int MAXIMUM_ORDER_QUANTITY = 1000000;

	public boolean isChecked()
		{

		return checked;
		}

	public void setChecked(boolean checked)
		{
		this.checked = checked;
		}

	public boolean isOrdered()
		{
		return mIsOrdered;
		}

	public void setOrdered(boolean isOrdered)
		{
		this.mIsOrdered = isOrdered;
		}

	public int getOrderQuantity()
		{
		return mOrderQuantity;
		}

	public void setOrderQuantity(int orderQuantity)
		{
		this.mOrderQuantity = orderQuantity;
		}

	}
