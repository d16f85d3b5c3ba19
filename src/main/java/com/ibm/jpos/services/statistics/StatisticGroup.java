/*
 * Tracks a set of statistic names, each tied to an MCT byte, and collects the request for each
 * until every name has one. process stores requests by MCT and updates the completion flag.
 * getStatisticRequest then finds a request from an MCT in a printer response.
 */
package com.ibm.jpos.services.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticGroup
{
  private Map definitions = new HashMap();
  private Map processedDefinitions = new HashMap();
  private boolean statisticGroupFullyCompleted = false;
  private int first = 0;
  private int second = 0;
  
  public StatisticGroup()
  {
    super();
  }
  
  /**
   * first and last bound the MCT range, and the no-argument constructor leaves both at 0.
   */
  public StatisticGroup(int id, int id2)
  {
    first = id;
    second = id2;
  }
  
  /**
   * Keeps the definitions and the range so the group can be filled again.
   */
  public void clear() 
  {
    statisticGroupFullyCompleted = false;
    processedDefinitions.clear();
  }
  
  public void add(String definition, byte mct)
  {
    definitions.put(definition, new Byte(mct));
  }
  
  public int size()
  {
    return definitions.size();
  }
  
  public boolean IsStatisticGroupFullyCompleted()
  {
    return statisticGroupFullyCompleted;
  }
  
  public StatisticRequest getStatisticRequest(byte mct)
  {
    return (StatisticRequest)processedDefinitions.get(new Byte(mct));
  }
  
  public void process(StatisticRequest request)
  {
    Byte def = (Byte)definitions.get(request.getStatisticName());    
    // A repeat request for the same name replaces the earlier one without raising the count, so
    // with 3 definitions completion needs 3 distinct names.
    processedDefinitions.put(def, request);
    
    if (processedDefinitions.size() == definitions.size())
    {
      statisticGroupFullyCompleted = true;
    }
    else
    {
      statisticGroupFullyCompleted = false;
    }
  }
  
  public int getFirstMct() { return first; }
  public int getLastMct() { return second; }
}
