package pscs.publics;

import java.util.ArrayList;
import java.util.Date;

import pscs.PairVCS;

/** The readings a connection samples, oldest first. */
public class LOG {
	/**
	 * Kept in sample order. Nothing here limits its size.
	 */
	public ArrayList<PairVCS> arr = new ArrayList<PairVCS>();
	public long startTime;
	public Date startDateTime;
	public int index;
}
