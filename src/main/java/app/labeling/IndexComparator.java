/*
 * Orders Integer indices by the x coordinate of the item each one selects in the given
 * comparator's items array, comparing the two values with DoubleCompare.
 */
package app.labeling;

import java.util.Comparator;
import graph.util.DoubleCompare;

class IndexComparator
  implements Comparator
{
  final TargetOrderComparator list;
  
  IndexComparator(TargetOrderComparator localOrderComparator)
  {
    this.list = localOrderComparator;
  }
  
  @Override
  public int compare(Object o1, Object o2)
  {
    int i1 = ((Integer)o1).intValue();
    int i2 = ((Integer)o2).intValue();
    return DoubleCompare.compare(this.list.items[i1].position.x, this.list.items[i2].position.x);
  }
}
