/*
 * Runs a table of timed steps for one connection. runStart reads each row's duration from column 3
 * of the window's ETP table, stopping at the first row without a positive time. It then
 * precomputes the absolute millisecond time at which each step of every cycle begins. toRunStop
 * sets the connection's running flag and, only for the displayed connection, updates buttons and
 * table state. getRemainTime depends on callers advancing runAllRowIndex and currRunCycleIndex.
 */
package pscs.publics;

import java.text.ParseException;
import java.util.Date;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class RunETP {
	long startTime;
	public int rowValid;
	public int runCycleCount, currRunCycleIndex;// 要运行总次数，目前已运行到的次数index
	public long[] runTime;
	private long runTotalTime;
	private long oneCycleTime=0;
	/**
	 * Per-row durations in seconds. Only the first rowValid entries are filled by runStart.
	 */
	long[] interval=new long[20];
	public int runAllRowIndex=0;
	private _FrmPSCS frmPscs=_FrmPSCS.getIt();
	private Connect conn=null;

	public RunETP(Connect conn) {
		this.conn=conn;
	}

	public void toRunStop(final boolean isRun) {
		conn.isRunningTableETP=isRun;
		if (conn.isCurrConn()) {
			frmPscs.refreshButsEnable();
			if (!isRun) {
				frmPscs.cpts.labStbDesc.setText("");
			}
			frmPscs.cpts.butERun.setText(isRun ? frmPscs.lang.getString("Lang_Stop") : frmPscs.lang.getString("Lang_Run"));
			frmPscs.tableETP.setEnabled(!isRun);
			runAllRowIndex=isRun ? 0 : -1;
			for (int row=0; row<frmPscs.tableETP.getRowCount(); row++) {
				frmPscs.tableETP.setValueAt(row+1+"", row, 0);
			}
		}
	}

	public void runStart() {
		conn.oldOutput=frmPscs.getConnCurr().ps.getOutput();
		conn.oldSettingVC=frmPscs.getConnCurr().ps.getSetting();
		int cycle=func.getInt(frmPscs.cpts.txtCycleE.getText());
		runCycleCount=func.getInt(frmPscs.cpts.txtCycleE.getText());
		oneCycleTime=0;
		rowValid=0;
		for (int i=0; i<frmPscs.tableETP.getRowCount(); i++) {
			long t=0;
			try {
				Date dt=frmPscs.timeFormat.parse(frmPscs.tableETP.getValueAt(i, 3).toString());
				// Seconds are taken from the parsed time-of-day fields, so 0:01:30 gives 90. An
				// unparsable cell leaves 0, which ends the scan.
				t=dt.getHours()*3600+(dt.getMinutes()*60)+dt.getSeconds();
			} catch (ParseException e) {}
			if (t<=0) {
				break;
			}
			interval[i]=t;
			oneCycleTime+=t;
			rowValid=i+1;
		}
		runTotalTime=oneCycleTime*runCycleCount;
		long[] ts=new long[rowValid];
		for (int i=0; i<rowValid; i++) {
			ts[i]=interval[i];
		}
		// cycle为0时按1000次循环预先排好时间
		int runRowCount=rowValid*cycle;
		if (cycle==0) {
			runTime=new long[rowValid*1000+1];
		} else {
			runTime=new long[runRowCount+1];
		}
		// Entry i adds row (i-1) mod rowValid in milliseconds, so rows of 10 s and 20 s give now,
		// +10000, +30000, +40000. With no valid rows only entry 0 exists.
		runTime[0]=new Date().getTime();
		for (int i=1; i<runTime.length; i++) {
			runTime[i]=runTime[i-1]+ts[(i-1)%rowValid]*1000;
		}
		toRunStop(true);
	}

	/**
	 * 显示剩余运行时间
	 * 
	 * @return 剩余时间 h:mm:ss
	 */
	public String getRemainTime() {
		long l=0;
		int idx=rowValid==0 ? 0 : runAllRowIndex%rowValid;
		for (int i=0; i<idx; i++) {
			l+=interval[i];
		}
		// currRunCycleIndex is treated as 1-based. With 300 s in total, 100 s per cycle, the
		// second cycle and 20 s of earlier rows done, the result is 180 s, shown as 0:03:00.
		long rt=runTotalTime-oneCycleTime*(currRunCycleIndex-1)-l;
		long h=rt/3600;
		long m=(rt-h*3600)/60;
		long s=rt%60;
		return (h+":"+String.format("%02d", m)+":"+String.format("%02d", s));
	}
}
