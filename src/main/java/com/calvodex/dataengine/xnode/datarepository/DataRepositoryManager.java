/*
 * Keeps one process-wide map from repository name to DataRepository, filled from the home's
 * properties files. loadDataRepositories empties and refills it, choosing AuditLogDR or the plain
 * class for each file, and both getters read that same map, so every caller sees the latest load.
 */
package com.calvodex.dataengine.xnode.datarepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the data repositories of the node, by name.
 */
public class DataRepositoryManager
{
  private static final ConcurrentHashMap<String, DataRepository> dataRepositories = new ConcurrentHashMap<String, DataRepository>();

  /**
   * Replaces the repositories with one for each .properties file in the home's
   * conf/datarepository. repository_type=auditlog makes an AuditLogDR.
   */
  public static void loadDataRepositories(File home)
      throws IOException
  {
    // Cleared first, so a missing folder leaves no repositories at all.
    dataRepositories.clear();
    File[] files = new File(home, "conf/datarepository").listFiles((dir, name) -> name.endsWith(".properties"));
    // listFiles gives null when the folder is absent or is not a directory.
    if (files == null) {
      return;
    }
    for (File file : files) {
      Properties properties = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
      // Strips the suffix, so audit.properties becomes the repository audit.
      String name = file.getName().substring(0, file.getName().length() - ".properties".length());
      // repository_type must equal auditlog exactly, case included; any other value, or none,
      // gives a plain DataRepository.
      dataRepositories.put(name, "auditlog".equals(properties.getProperty("repository_type"))
          ? new AuditLogDR(home, name, properties) : new DataRepository(name, properties));
    }
  }

  public static ConcurrentHashMap<String, DataRepository> getDataRepositories()
  {
    // Returns the live map, not a copy.
    return dataRepositories;
  }

  public static DataRepository getDataRepository(String repositoryName)
  {
    return dataRepositories.get(repositoryName);
  }
}
