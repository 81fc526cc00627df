/*
 * Orders property types by group, then index, then name, all in one language. Types without a
 * group sort first and compare as equal to each other. Within a group (compared ignoring case),
 * unindexed types come before indexed ones. Equal indexes, or no index on either side, fall back
 * to the name.
 */
package de.selvira.cubetto.picker.popup;

import de.selvira.cubetto.StringUtils;
import de.selvira.cubetto.e3.PropertyType;

import java.util.Comparator;

class PropertyTypeComparator implements Comparator<PropertyType>
{
	final PropertyListView owner;
	final String language;
	
	PropertyTypeComparator(PropertyListView owner, String language)
	{
		this.owner = owner;
		this.language = language;
	}
	
	public int compare(PropertyType lhs, PropertyType rhs)
	{
		if (lhs.getGroup(language) == null && rhs.getGroup(language) == null)
		{
			return 0;
		}
		else if (lhs.getGroup(language) == null)
		{
			return -1;
		}
		else if (rhs.getGroup(language) == null)
		{
			return 1;
		}
		else
		{
			if (lhs.getGroup(language).compareToIgnoreCase(rhs.getGroup(language)) == 0)
			{
				if (lhs.getIndexx() == null && rhs.getIndexx() == null)
				{
					return StringUtils.compareNullSafe(lhs.getName(language), rhs.getName(language));
				}
				else if (lhs.getIndexx() != null && rhs.getIndexx() != null)
				{
					if (lhs.getIndexx().compareTo(rhs.getIndexx()) == 0)
					{
						return StringUtils.compareNullSafe(lhs.getName(language), rhs.getName(language));
					}
					else
					{
						return lhs.getIndexx().compareTo(rhs.getIndexx());
					}
				}
				else if (lhs.getIndexx() != null)
				{
					return 1;
				}
				else
				{
					return -1;
				}
			}
			else
			{
				// Reached only when the groups differ ignoring case, so a difference in case alone
				// never decides the order.
				return StringUtils.compareNullSafe(lhs.getGroup(language), rhs.getGroup(language));
			}

		}
	}

}
