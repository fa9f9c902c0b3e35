/*
 * Builds the admin branch, whose port-show leaf prints the node's configured ports from the shared
 * conf as a two-column table.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Administration commands of the node.
 */
public class AdminCmd
    extends StemTerminalCommand
{
  public TerminalCommand help = new LeafTerminalCommand(getCmdId() + "0", "help",
      "Lists available commands")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      AdminCmd.this.processHelp();
    }
  };

  /**
   * Under RootCmd's id 12 this leaf's id is 121, and a role needs that id to run it.
   */
  public TerminalCommand port_show = new LeafTerminalCommand(getCmdId() + "1", "port-show",
      "Shows the ports of the node")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processPortShow(cmdStr, processIndex);
    }
  };

  public AdminCmd(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);

    // Insertion order is the order processHelp lists them in; the names must be lower case because
    // typed words are lowercased before lookup.
    LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();
    childCmdList.put(help.getCmdName(), help);
    childCmdList.put(port_show.getCmdName(), port_show);

    setChildCmdList(childCmdList);
  }

  /**
   * Prints one line for each port.<name>=<number> entry of conf/xnode.properties, sorted by name.
   */
  private void processPortShow(String[] cmdStr, int processIndex)
  {
    Properties conf = XNodeTerminal.conf();
    ioHandle().print(String.format("\n\t%-25s%-20s", "Port", "Number"));
    ioHandle().print("\n\t-----------------------------------------------------------");
    // TreeSet sorts the keys, so port.ingest prints before port.query; keys without the port.
    // prefix, such as the user entries, are skipped.
    for (String key : new TreeSet<String>(conf.stringPropertyNames())) {
      if (key.startsWith("port.")) {
        // substring(5) drops port., leaving for example ingest; the value prints as written, with
        // no check that it is a number.
        ioHandle().print(String.format("\n\t%-25s%-20s", key.substring(5), conf.getProperty(key)));
      }
    }
    ioHandle().print("\n\n");
  }
}
