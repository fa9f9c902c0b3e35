/*
 * Drives the dr commands end to end through XNodeTerminal as the admin user, against a temporary
 * home with an auditlog repository audit over container logs and a timeseries repository metrics.
 * Blocks b1 and b2 get raw files of three lines and one line, so re-indexing and counting can be
 * checked against known numbers.
 */
package com.calvodex.dataengine.xnode.terminal;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataRepositoryCmdTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File home;

  @Before
  public void setUp()
      throws Exception
  {
    home = ScriptedIOHandler.writeHome(folder.getRoot());
    writeRepository("audit", "repository_type=auditlog\ncontainer_name=logs\nschema_name=audit_schema\nblock_prefix=AB\n");
    writeRepository("metrics", "repository_type=timeseries\ndescription=Node metrics\nschema_name=metric_schema\n");
    // readLines ignores the trailing newline, so b1 holds 3 records, not 4.
    FileUtils.writeStringToFile(new File(home, "data/logs/b1/raw"), "login alice\nlogout alice\nlogin bob\n", StandardCharsets.UTF_8);
    FileUtils.writeStringToFile(new File(home, "data/logs/b2/raw"), "login carol\n", StandardCharsets.UTF_8);
  }

  private void writeRepository(String name, String properties)
      throws Exception
  {
    FileUtils.writeStringToFile(new File(home, "conf/datarepository/" + name + ".properties"), properties, StandardCharsets.UTF_8);
  }

  private String admin(String... cmds)
      throws Exception
  {
    // Prepends the admin user and password as the first two answers; once the commands run out,
    // readLine gives null and run returns.
    String[] lines = new String[cmds.length + 2];
    lines[0] = "admin";
    lines[1] = "secret";
    System.arraycopy(cmds, 0, lines, 2, cmds.length);
    return ScriptedIOHandler.run(home, lines);
  }

  @Test
  public void showAndShowDetailListTheRepositoriesFromTheirFiles()
      throws Exception
  {
    String out = admin("dr show", "dr show-detail");
    // The columns are padded to 25 and 20: metrics is 7 characters plus 18 spaces before
    // timeseries.
    assertTrue(out.contains("metrics                  timeseries          Node metrics"));
    assertTrue(out.contains("audit                    auditlog"));
    assertTrue(out.contains(String.format("%-50s%-50s", "schema_name", ": metric_schema")));
    assertTrue(out.contains(String.format("%-50s%-50s", "block_prefix", ": AB")));
  }

  @Test
  public void reindexThenCountsAndCheckAgree()
      throws Exception
  {
    String out = admin("dr main-block re-index audit b1", "dr main-block doc-count-raw audit b1",
        "dr main-block doc-count-index audit b1", "dr main-block check-index audit b1");
    assertTrue(out.contains("Indexed 3 records"));
    // Matching on the echoed command line ties each count to its own command.
    assertTrue(out.contains("doc-count-raw audit b1\n\n\n Count : 3"));
    assertTrue(out.contains("doc-count-index audit b1\n\n\n Count : 3"));
    assertTrue(out.contains("No problems were detected with this index.\n\n\n\nStatus : OK"));
  }

  @Test
  public void repairDropsTheBrokenSegmentOfTheNamedBlockOnly()
      throws Exception
  {
    admin("dr main-block re-index audit b1", "dr main-block re-index audit b2");
    // Deleting the file of b1's single segment, written in one IndexWriter session of three
    // documents, leaves b1 unreadable while b2 stays intact.
    assertTrue(new File(home, "data/logs/b1/index/_0.cfs").delete());
    // a repair of b2 must not use the status taken on b1: b1 stays broken until it is repaired itself
    String out = admin("dr main-block check-index audit b1", "dr main-block repair-index audit b2",
        "dr main-block doc-count-index audit b1", "dr main-block repair-index audit b1",
        "dr main-block doc-count-index audit b1", "dr main-block re-index audit b1",
        "dr main-block repair-index audit b1", "dr main-block doc-count-index audit b1");
    // The check reports that one segment, with its 3 documents, as lost.
    assertTrue(out.contains("Status : BAD: numBadSegments=1 totLoseDocCount=3"));
    // Opening the broken index throws, and processLine prints the message after Error:.
    assertTrue(out.contains("doc-count-index audit b1\n\n\n Error: "));
    assertTrue(out.contains("Removed 1 bad segments, lost 3 documents"));
    // The repair removed the segment, so the index opens again but is empty.
    assertTrue(out.contains("doc-count-index audit b1\n\n\n Count : 0"));
    // the status of the first check is stale once the block is fixed and re-indexed
    assertTrue(out.contains("doc-count-index audit b1\n\n\n Count : 3"));
  }

  @Test
  public void wrongUsageNotSupportedAndMissingBlockAreReported()
      throws Exception
  {
    // A missing block name prints the usage; metrics is not auditlog; block nope has no raw file,
    // so reading it throws; the final show proves the session survived the error.
    String out = admin("dr main-block re-index audit", "dr main-block doc-count-raw metrics b1",
        "dr main-block doc-count-raw audit nope", "dr show");
    assertTrue(out.contains("DR MAIN-BLOCK RE-INDEX <REPO_NAME> <DR_BLOCK_NAME>"));
    assertTrue(out.contains("Command not supported for this repository!"));
    assertTrue(out.contains("Error: "));
    assertTrue(out.contains("metrics                  timeseries"));
  }
}
