/*
 * Defines the shared base for transformations described by a file name, a blank-separated list of
 * element names, a description, an output file name and an output type. parseFile checks a file
 * with Stylesheet first and then with Batch, and returns the matching subclass or null. Subclasses
 * implement transform, and passtZu decides whether a transformation applies to a given element.
 */
import java.io.File;
import java.util.Arrays;

import org.w3c.dom.Document;

public abstract class Transformation {

	private String name="";
	private String element="";
	private String beschreibung="";
	private String output=""; 
	private String typ=""; /*html, pdf, ... */
	protected static final String COPYRIGHT = "(c) GDV";
	protected static final String ERGEBNISDOKUMENTENVERZEICHNIS = "Ergebnisdokumente";	

	public Transformation(String name,String element,String beschreibung,String output,String typ){
		// A null argument only triggers DSV.programmWarnung, and construction continues, so the
		// null value is still stored in the field.
		if (name==null) {DSV.programmWarnung("new Transformation(null, String, String, String, String) nicht erlaubt!");}
		if (element==null) {DSV.programmWarnung("new Transformation(String, null, String, String, String) nicht erlaubt!");}
		if (beschreibung==null) {DSV.programmWarnung("new Transformation(String, String, null, String, String) nicht erlaubt!");}	
		if (output==null) {DSV.programmWarnung("new Transformation(String, String, String, null, String) nicht erlaubt!");}	
		if (typ==null) {DSV.programmWarnung("new Transformation(String,String, String, String, null) nicht erlaubt!");}	
		this.name = name;
		this.element=element;
		this.beschreibung=beschreibung;
		this.output=output;
		this.typ = typ;
	}
	public String toString(){
		return "name:"+this.name+" typ: "+typ+" element:<"+element+"> output: "+output +" Beschreibung:" +this.beschreibung;
	}
	
	public static Transformation parseFile(File xslDatei) {
		// Stylesheet is tested first, so a file that both checks accept becomes a Stylesheet.
		if (Stylesheet.istStylesheet(xslDatei)) return Stylesheet.validiereFile(xslDatei);
		if (Batch.istBatch(xslDatei)) return Batch.validiereFile(xslDatei);
		return null;
	}
	
	public abstract void transform(Document dokument,String referenz, File ergebnisBasisVerzeichnis);
	/**
	 * Exact, case-sensitive match against one of the element names given at construction,
	 * separated by blanks as in "A1000 A1010 A1020".
	 */
	public boolean passtZu(String einElement) {
		// Splitting on runs of whitespace means "A1000  A1010" still matches "A1010", while "A10"
		// does not match.
		if (Arrays.asList(element.split("\\s+")).contains(einElement)){
			return true;
		} else {
			return false;
		}
	}
	public String getDateiname() {
		return name;
	}
	public String getOutputDateiname() {
		return output;
	}
	public String getOutputTyp(){
		return typ;
	}
	public String getElement() {
		return element;
	}
	public String getBeschreibung() {
		return beschreibung;
	}
}
