package com.nortebex.sdk;

/*
 * \brief This class holds information about the Vertica build.
 */
public class VerticaBuildInfo {
  /**
   * A plain holder whose fields are filled by whoever creates it.
   */
  public String codename;
  public String revision;
  public String build_date;
  public String build_machine;
  public String checksum;
  public String brand_name;
  public String brand_version;
  public String sdk_version;
  public String branch;
}
