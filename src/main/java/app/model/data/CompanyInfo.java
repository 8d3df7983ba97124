/*
 * A plain record with public fields for a company's code, names, market, status and lot figures,
 * with no behaviour.
 */
package app.model.data;

public class CompanyInfo
{
	public String code;
	public int sector;
	public String fullName;
	public char currency;
	public String shortName;
	public int market;
	public String industry;
	public int status;
	public int lotSize;
	public double ratio;
	public int boardLot;
}
