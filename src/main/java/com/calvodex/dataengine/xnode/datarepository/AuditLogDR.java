package com.calvodex.dataengine.xnode.datarepository;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.CheckIndex;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.SegmentInfos;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * An audit-log repository. Each block is a folder data/<container_name>/<block_name>/ of the home
 * that holds raw, a text file with one record a line, and index/, a Lucene index with one document
 * a record, the record stored in the field "record".
 */
public class AuditLogDR
    extends DataRepository
{
  /**
   * Home folder of the node; each block's folder is resolved under its data/ folder.
   */
  private final File home;

  public AuditLogDR(File home, String repositoryName, Properties properties)
  {
    super(repositoryName, properties);
    this.home = home;
  }

  private File blockDir(String blockName)
  {
    // For example, container_name=logs and block b1 give <home>/data/logs/b1. With no
    // container_name the folder is data/null/<block>.
    return new File(home, "data/" + containerName() + "/" + blockName);
  }

  private File indexDir(String blockName)
      throws IOException
  {
    // The path is canonical so repairBlockIndex can compare it by equals with the directory kept
    // in a status. Two spellings of one path would otherwise not match.
    return new File(blockDir(blockName), "index").getCanonicalFile();
  }

  private List<String> readRawRecords(String blockName)
      throws IOException
  {
    // Each line is one record, and a trailing newline adds none: "a\nb\n" gives 2. A block with no
    // raw file throws.
    return FileUtils.readLines(new File(blockDir(blockName), "raw"), StandardCharsets.UTF_8);
  }

  public int getRawDocCount(String blockName)
      throws IOException
  {
    return readRawRecords(blockName).size();
  }

  public int getIndexDocCount(String blockName)
      throws IOException
  {
    try (Directory dir = FSDirectory.open(indexDir(blockName)); DirectoryReader reader = DirectoryReader.open(dir)) {
      // numDocs leaves out deleted documents. A folder with no index throws.
      return reader.numDocs();
    }
  }

  /**
   * Runs CheckIndex on the block's index. The directory stays open in the returned status, which
   * repairBlockIndex fixes through it.
   */
  public CheckIndex.Status checkBlockIndex(String blockName, PrintStream out)
      throws IOException
  {
    CheckIndex checkIndex = new CheckIndex(FSDirectory.open(indexDir(blockName)));
    checkIndex.setInfoStream(out);
    CheckIndex.Status status = checkIndex.checkIndex();
    out.flush();
    return status;
  }

  /**
   * Drops the bad segments that the status found. A null status, or one taken on another index or
   * on an earlier commit of this one, is replaced by a fresh check of this block's index.
   */
  public void repairBlockIndex(String blockName, PrintStream out, CheckIndex.Status status)
      throws IOException
  {
    // A status is reused only if it names this block's index and its segments file is still the
    // latest commit. After a re-index or a repair the commit moves on, and the old status would
    // describe segments that no longer exist.
    if (status == null || !((FSDirectory) status.dir).getDirectory().equals(indexDir(blockName))
        || !Objects.equals(status.segmentsFileName, SegmentInfos.getLastCommitSegmentsFileName(status.dir))) {
      status = checkBlockIndex(blockName, out);
    }
    // fixIndex commits the index without the bad segments, so their documents are gone for good.
    new CheckIndex(status.dir).fixIndex(status);
    out.println("Removed " + status.numBadSegments + " bad segments, lost " + status.totLoseDocCount + " documents");
    out.flush();
  }

  /**
   * Builds the block's index anew from its raw file, one document a line.
   */
  public void reindexBlockFromRawFile(String blockName, PrintStream out)
      throws IOException
  {
    List<String> records = readRawRecords(blockName);
    IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_4_10_4, new StandardAnalyzer());
    // CREATE discards whatever index was there, broken or not, instead of opening it.
    config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
    try (Directory dir = FSDirectory.open(indexDir(blockName)); IndexWriter writer = new IndexWriter(dir, config)) {
      for (String record : records) {
        Document document = new Document();
        // The record is stored as well as analysed, so a hit can return its text.
        document.add(new TextField("record", record, Field.Store.YES));
        writer.addDocument(document);
      }
    }
    // The count is the raw lines: 3 for a three-line raw file.
    out.println("Indexed " + records.size() + " records");
    out.flush();
  }
}
