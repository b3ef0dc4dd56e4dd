/*
 * A plain record of one drink row: its name, count, unit price and related values.
 */
package eu.renlanix.pubbuddy;

class DrinkItem {
	String drinkName;
	int drinkAmount;
	double drinkPrice;
	String drinkUnit;
	String curency;
	long last_time;
}
