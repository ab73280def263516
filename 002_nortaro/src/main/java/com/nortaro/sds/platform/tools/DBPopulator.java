/*
 * Fills a fresh portal database during installation. populateDB builds the standard dye set and
 * stores each dye through the dyeManager bean. populatePortalMaterials then runs the Derby CSV
 * import on the JDBC connection of a Hibernate session inside a transaction. main runs the two in
 * that order, and a failure in the first stops the second. The CSV path is taken from the
 * classpath when the class is loaded.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IDyeManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

// use this to create and populate the portal db during installs
public class DBPopulator
{
	public static final String PORTAL_MATERIAL_FILE_NAME = "portal_materials.csv";
	/**
	 * Computed once at class initialization, so portal_materials.csv must already be on the
	 * classpath then; getResource returns null when it is not.
	 */
	public static final String PORTAL_MATERIAL_FILE_PATH = resourcePath(PORTAL_MATERIAL_FILE_NAME);

	private static String resourcePath(String name) {
		URL url = DBPopulator.class.getClassLoader().getResource(name);
		try {
			// For file URLs, toURI decodes escapes such as %20 in folder names. Other protocols,
			// for example a path inside a jar, return the raw URL path.
			return "file".equals(url.getProtocol()) ? new File(url.toURI()).getPath() : url.getPath();
		} catch (URISyntaxException e) {
			return url.getPath();
		}
	}

	public static void populatePortalMaterials() {
		SessionFactory factory;
		Session session = null;
		PreparedStatement ps = null;
		Transaction tx = null;
		try {
			factory = (SessionFactory) SDSApplicationContextFactory.buildContext().getBean("sessionFactory");
			session = factory.openSession();
			// Uses the session's own JDBC connection, so the import takes part in the Hibernate
			// transaction committed below.
			ps = session.connection().prepareStatement (DBConstants.SQL_IMPORT_PORTAL_MATERIAL);
			tx = session.beginTransaction();
			ps.setString(1, PORTAL_MATERIAL_FILE_PATH);
			ps.executeUpdate();
			tx.commit();
			// Cleared after the commit so the catch block never tries to roll back a committed
			// transaction.
			tx = null;
		} catch (Exception e) {
			if (tx != null) {
				try { tx.rollback(); } catch (Exception re) { re.printStackTrace(); }
			}
			e.printStackTrace();
			// Rethrown unchecked after the rollback, so the caller sees the failure.
			throw new RuntimeException(e);
		} finally {
			if (ps != null) {
				try { ps.close(); } catch (Exception ce) { ce.printStackTrace(); }
			}
			if (session != null) {
				try { session.close(); } catch (Exception ce) { ce.printStackTrace(); }
			}
		}
	}
  /**
   * NFQ-MGB and None are created first because the later reporters name them as their default
   * quencher. SYBR defaults to None and lists NFQ-MGB as incompatible, and TAMRA is the only dye
   * of type Both.
   */
  private static List<Dye> createDyes()
  {
    List<Dye> dyes = new ArrayList<Dye>();

    Dye mgb = new Dye("NFQ-MGB", Dye.Type.Quencher);
    dyes.add(mgb);

    Dye none = new Dye("None", Dye.Type.Quencher);
    dyes.add(none);
    
    Dye rox = new Dye("ROX", Dye.Type.Reporter);
    rox.setDefaultQuencher(mgb);
    dyes.add(rox);

    Dye fam = new Dye("FAM", Dye.Type.Reporter);
    fam.setDefaultQuencher(mgb);
    fam.setChemistryDefault(Chemistry.TAQMAN.getID());
    dyes.add(fam);
    
    Dye vic = new Dye("VIC", Dye.Type.Reporter);
    vic.setDefaultQuencher(mgb);
    vic.setChemistryDefault(Chemistry.TAQMAN.getID());
    dyes.add(vic);

    Dye sybr = new Dye("SYBR", Dye.Type.Reporter);
    sybr.setDefaultQuencher(none);
    sybr.setIncompatibleQuenchers(Collections.singletonList(mgb));
    sybr.setChemistryDefault(Chemistry.SYBR_GREEN.getID());
    dyes.add(sybr);

    Dye joe = new Dye("JOE", Dye.Type.Reporter);
    joe.setDefaultQuencher(mgb);
    joe.setChemistryDefault(Chemistry.TAQMAN.getID());
    dyes.add(joe);

    Dye tamra = new Dye("TAMRA", Dye.Type.Both);
    tamra.setDefaultQuencher(mgb);
    tamra.setChemistryDefault(Chemistry.TAQMAN.getID());
    dyes.add(tamra);

    Dye ned = new Dye("NED", Dye.Type.Reporter);
    ned.setDefaultQuencher(mgb);
    ned.setChemistryDefault(Chemistry.TAQMAN.getID());
    dyes.add(ned);

    return dyes;
  }


  public static void populateDB()
  {
    IDyeManager dyeMgr = (IDyeManager) SDSApplicationContextFactory.buildContext().getBean("dyeManager");
    
    for (Dye dye : createDyes()) {
      try
      {
        // The first failure prints the dye name and stops the loop, so no later dyes are stored.
        dyeMgr.store(dye);
      }
      catch (Exception e)
      {
        System.err.println("Cannot persist dye '" + dye.getName() + "'.");
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    }
  }

  public static void main(String[] args)
  {
    try
    {
      populateDB();
      populatePortalMaterials();
      System.out.println("Database initialized");
    }
    catch (Throwable e)
    {
      // Failures are only printed; main then returns normally.
      e.printStackTrace();
    }
  }
}
