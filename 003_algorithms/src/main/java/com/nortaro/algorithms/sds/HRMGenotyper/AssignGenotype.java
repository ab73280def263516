/*
 * Holds one well's genotype call, made of a zero-based well index, a genotype name and a
 * confidence value, with setters that replace each field.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class AssignGenotype {
	private int well;
	private String genotype;
	private float confidence;
	public AssignGenotype(int w, String geno, float conf)
	{
		well = w;
		genotype = geno;
		confidence = conf;
	}
	public int getWell()
	{
		return well;
	}
	public void setWell(int w)
	{
		well = w;
	}	
	public String getGenotype()
	{
		return genotype;
	}
	public void setGenotype(String geno)
	{
		genotype = geno;
	}	
	public float getConfidence()
	{
		return confidence;
	}
	public void setConfidence(float conf)
	{
		confidence = conf;
	}	
}
