/*
 * Holds two points and a pass flag.
 */
package com.Helper;

public class DifferenceImageItem
{
	public int		x1, y1, x2, y2;
	public boolean	pass	= false;

	public DifferenceImageItem(int _x1, int _y1, int _x2, int _y2)
	{
		// Inputs are halved by integer division, so 7 is stored as 3.
		x1	= _x1/2;
		y1	= _y1/2;
		x2	= _x2/2;
		y2	= _y2/2;
	}

	public DifferenceImageItem()
	{
		x1	= 0;
		x2	= 0;
		y1	= 0;
		y2	= 0;
	}
}
