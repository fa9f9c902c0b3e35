/*
 * Wraps one repository's name and its Properties and reads its settings from them on each call.
 * Every accessor except repositoryName and schema returns the raw string under one key, or null
 * when that key is absent, so counts, intervals, flags and retention days come back unparsed for
 * the caller to convert.
 */
package com.calvodex.dataengine.xnode.datarepository;

import java.util.Properties;

/**
 * One data repository, made from the file conf/datarepository/<name>.properties of the home. Each
 * accessor returns the value of its key in that file, as written there.
 */
public class DataRepository
{
  private final String repositoryName;
  /**
   * Kept as passed in, not copied, so later changes to the same Properties object show up in every
   * accessor.
   */
  private final Properties properties;

  public DataRepository(String repositoryName, Properties properties)
  {
    this.repositoryName = repositoryName;
    this.properties = properties;
  }

  public String repositoryName()
  {
    return repositoryName;
  }

  public String repositoryState()
  {
    return properties.getProperty("repository_state");
  }

  public String repositoryType()
  {
    return properties.getProperty("repository_type");
  }

  public String description()
  {
    return properties.getProperty("description");
  }

  public String containerName()
  {
    return properties.getProperty("container_name");
  }

  /**
   * Returns the text of is_legacy, not a boolean: a missing key gives null rather than false.
   */
  public String isLegacy()
  {
    return properties.getProperty("is_legacy");
  }

  /**
   * Builds a new Schema on each call; with no schema_name key its name is null.
   */
  public Schema schema()
  {
    return new Schema(properties.getProperty("schema_name"));
  }

  public String storeRawData()
  {
    return properties.getProperty("store_raw_data");
  }

  public String containsDuplicate()
  {
    return properties.getProperty("contains_duplicate");
  }

  public String blockPrefix()
  {
    return properties.getProperty("block_prefix");
  }

  /**
   * The accessor names drop part of the key: this one reads block_main_hot_count, and the four
   * below read the other block_main_hot_ keys.
   */
  public String hotBlockCount()
  {
    return properties.getProperty("block_main_hot_count");
  }

  public String hotBlockRefreshInterval()
  {
    return properties.getProperty("block_main_hot_refresh_interval");
  }

  public String hotBlockRotationType()
  {
    return properties.getProperty("block_main_hot_rotation_type");
  }

  public String hotBlockRotationSize()
  {
    return properties.getProperty("block_main_hot_rotation_size");
  }

  public String hotBlockRotationPeriod()
  {
    return properties.getProperty("block_main_hot_rotation_period");
  }

  public String mainBlockRetentionDays()
  {
    return properties.getProperty("block_main_retention_days");
  }

  public String frozenBlockRetentionDays()
  {
    return properties.getProperty("block_frozen_retention_days");
  }

  public String defrostBlockRetentionDays()
  {
    return properties.getProperty("block_defrost_retention_days");
  }
}
