package com.calvodex.dataengine.xnode.datarepository;

/**
 * The schema of a data repository, known by its name.
 */
public class Schema
{
  private final String schemaName;

  public Schema(String schemaName)
  {
    // The name is null when the repository has no schema_name.
    this.schemaName = schemaName;
  }

  public String getSchemaName()
  {
    return schemaName;
  }
}
