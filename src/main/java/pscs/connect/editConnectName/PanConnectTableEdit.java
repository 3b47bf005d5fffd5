/*
 * Shows the saved connections as an editable table, with one row per entry in the main frame's
 * connection combo plus a trailing blank row for new entries. A renderer colours a row green when
 * checkRow finds the fields its connection type needs. Selecting the last row appends another
 * blank row unless the combo is loading. Save turns the valid rows into '|'-joined lines and
 * writes them on a background thread, then reloads the combo and rebuilds the table on the event
 * thread. refreshTableConnect keeps the combo and table selection on the connection that was
 * selected before.
 */
package pscs.connect.editConnectName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pscs.App;
import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.func;
import pscs.publics.ComboBox_String;
import pscs.rw;

public class PanConnectTableEdit extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices are fixed: checkRow and refreshTableConnect read the name at 0, type at 2, IP
	 * at 3, port at 4, COMM port at 5 and RS485 ID at 6.
	 */
	DefaultTableModel dtm = new DefaultTableModel(new Object[][] {}, new String[] {"Name", "Description", "Connection", "Remote IP", "Remote Port", "COMM Port", "RS485 ID"});
	public JTable table = new JTable(dtm);
	JButton butSave = new JButton("Save");
	JButton butExitEdit = new JButton("Exit Edit");
	
	public JComboBox<String> cmbCellEditor_Model = new JComboBox<>();
	JComboBox<String> cmbCellEditor_ConnectType = new JComboBox<>();
	public ComboBox_String cmbCellEditor_CommPort = new ComboBox_String(func.getCommPort());

	private _FrmPSCS pscs;
	public PanConnectTableEdit(_FrmPSCS pscs) {
		this.pscs = pscs;
		
		// initUI needs pscs to be set first, because it reads the grid colour from it.
		initUI();
		listener();
	}
	
	protected void initUI() {
	    setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(180, 180));
		
		table.setSelectionBackground(new Color(255, 170, 100));
		table.setGridColor(pscs.app.gridLineColor); 
		table.setShowGrid(true);
		table.setRowSelectionAllowed(true);//行选中
		table.setColumnSelectionAllowed(false);//禁用列选中
		table.getColumn(table.getColumnName(0)).setPreferredWidth(110);// Name
		table.getColumn(table.getColumnName(1)).setPreferredWidth(75);// Description
		table.getColumn(table.getColumnName(2)).setPreferredWidth(105);// Connection
		table.getColumn(table.getColumnName(3)).setPreferredWidth(95);// Remote IP
		table.getColumn(table.getColumnName(4)).setPreferredWidth(80);// Remote Port
		table.getColumn(table.getColumnName(5)).setPreferredWidth(75);// COMM Port
		table.getColumn(table.getColumnName(6)).setPreferredWidth(70);// RS485 ID
		table.setRowHeight(22);
		// Connection type and COMM port are edited through drop-downs; the other columns use the
		// default text editor.
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cmbCellEditor_ConnectType));
		table.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(cmbCellEditor_CommPort));
		// 所有列使用校验着色的渲染器
		for (int i=0; i<table.getColumnCount(); i++) { 
		    table.getColumn(table.getColumnName(i)).setCellRenderer(new ColumnRenderer());
		}
		// The empty first item lets a row's type be cleared, and a cleared type then fails
		// checkRow.
		cmbCellEditor_ConnectType.addItem("");
		cmbCellEditor_ConnectType.addItem("USB");
		cmbCellEditor_ConnectType.addItem("Ethernet");
		cmbCellEditor_ConnectType.addItem("RS485");
		cmbCellEditor_ConnectType.setBackground(new Color(255, 170, 100));
		cmbCellEditor_ConnectType.setOpaque(true);
		cmbCellEditor_CommPort.setBackground(new Color(255, 170, 100));
		cmbCellEditor_CommPort.setOpaque(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JPanel panButs = new JPanel();
		panButs.add(butSave);
		panButs.add(butExitEdit);
		
	    add(new JScrollPane(table));
	    add(panButs, BorderLayout.SOUTH);
	}
	
	protected void listener() {
		butSave.addActionListener(this);
		butExitEdit.addActionListener(this);
		// auto add
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selecting the last row appends a blank one so there is always a free row to type
				// into; the autoLoad flag suppresses this while the combo is loading.
				if (table.getSelectedRow() == table.getRowCount()-1) {  // select last row
					if (!pscs.cmbConn.autoLoad) {
						dtm.addRow(new Object[] {});
					}
				}
			}
		});
	}

	public void refreshLanguage() {
		butSave.setText(pscs.lang.getString("Lang_Save"));
		butExitEdit.setText(pscs.lang.getString("Lang_Connect_Exit_Edit"));
		table.getColumnModel().getColumn(0).setHeaderValue(pscs.lang.getString("Lang_Connect_Name"));
		table.getColumnModel().getColumn(1).setHeaderValue(pscs.lang.getString("Lang_Description"));
		table.getColumnModel().getColumn(2).setHeaderValue(pscs.lang.getString("Lang_Connect_Type"));
		table.getColumnModel().getColumn(3).setHeaderValue(pscs.lang.getString("Lang_Connect_Remote_IP"));
		table.getColumnModel().getColumn(4).setHeaderValue(pscs.lang.getString("Lang_Connect_Remote_Port"));
		table.getColumnModel().getColumn(5).setHeaderValue(pscs.lang.getString("Lang_Connect_COMM_Port"));
		table.getColumnModel().getColumn(6).setHeaderValue(pscs.lang.getString("Lang_Connect_RS485ID"));
	}
	
	class ColumnRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Valid rows are drawn in green and invalid ones in black. The table's selection
			// foreground is set to the same colour so a selected row keeps it.
			Color fc = checkRow(row) ? (new Color(0, 128, 0)) : Color.BLACK;
			setForeground(fc);
			table.setSelectionForeground(fc);
			return this;
		}
	}
	
	public boolean checkRow(int row) {
		boolean pass = true;
		// A missing name or type fails the row. Ethernet needs an IP and a port that func.getInt
		// reads as non-zero, USB needs a COMM port, and RS485 needs a COMM port and a non-zero ID;
		// any other type passes with just a name and a type.
		try {
			if (isNull(table.getValueAt(row, 0)) 
				|| isNull(table.getValueAt(row, 2))
					) {
				pass = false;
			} else {
				String connType = table.getValueAt(row, 2).toString();
				if (connType.equals("Ethernet")) {
					if (isNull(table.getValueAt(row, 3)) 
							|| func.getInt(table.getValueAt(row, 4))==0
					) {
						pass = false;
					}
				} else if (connType.equals("USB")) {
					if (isNull(table.getValueAt(row, 5))) {
						pass = false;
					}
				} else if (connType.equals("RS485")) {
					if (isNull(table.getValueAt(row, 5)) 
							|| func.getInt(table.getValueAt(row, 6))==0
					) {
						pass = false;
					}
				} 
			}
			return pass;
		} catch (ArrayIndexOutOfBoundsException e) {
			// An out-of-range row index counts as invalid instead of throwing.
			return false;
		}
	}

	private boolean isNull(Object obj) {
		// Whitespace-only text counts as empty, so a cell holding " " fails the checks.
		if (obj==null || obj.toString().trim().length()==0) {
			return true;
		}
		return false;
	}

	
	
	
	public void refreshTableConnect() {
		// The selected name is remembered before the rows are cleared, so both the combo and the
		// table can be re-selected afterwards.
		String sourceConnName = null; 
		if (pscs.cmbConn.getSelectedItem() != null) {
			sourceConnName = pscs.cmbConn.getSelectedItem().toString();
		}
		// autoLoad is raised during clearing so the selection listener does not append a row.
		pscs.cmbConn.autoLoad = true;
		dtm.setRowCount(0);
		pscs.cmbConn.autoLoad = false;
		boolean finded = false;
		if (sourceConnName != null) {
			for (int i=0; i<pscs.cmbConn.getItemCount(); i++) {
				Connect conn = pscs.cmbConn.getItemAt(i);
				if (conn != null && sourceConnName.equals(conn.getConnectName())) {
					pscs.cmbConn.setSelectedIndex(i);
					finded = true;
					break;
				}
			}
		}
		// If the old name is gone, or nothing was selected, the first connection is selected.
		if (!finded && pscs.cmbConn.getItemCount()>0) {
			pscs.cmbConn.setSelectedIndex(0);
		}
		// fill TableConn from CmbConn
		for (int i=0; i<pscs.cmbConn.getItemCount(); i++) {
			BeanConnectInfo bci = pscs.cmbConn.getItemAt(i).getConnInfo();
			// Absent values are shown as empty cells: a null or "null" IP becomes "", and a zero
			// port or ID becomes null.
			dtm.addRow(new Object[] {
					bci.getName(), 
					bci.getDescription(), 
					bci.getBeanConnectType()==null ? null : bci.getBeanConnectType().toString(),
					(bci.getRemoteIp()==null || bci.getRemoteIp().equals("null")) ? "" : bci.getRemoteIp(), 
					bci.getRemotePort()==0 ? null : bci.getRemotePort(), 
					bci.getCommPort()==null ? null : bci.getCommPort(), 
					bci.getRs485id()==0 ? null : bci.getRs485id(), 
					App.getIt().clientModelMap.get(bci.getModel())
				});
		}
		// The trailing blank row is where a new connection is entered.
		dtm.addRow(new Object[] {});
		for (int row=0; row<table.getRowCount(); row++) {
			String currName = func.getString(table.getValueAt(row, 0));
			// Only the row whose name equals the remembered one is selected; with no remembered
			// name, no row is selected.
			if (currName != null && currName.equals(sourceConnName)) {
				table.setRowSelectionInterval(row, row);
				break;
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == butExitEdit) {
			// Exit only hides the panel; unsaved edits stay in the table until the next refresh
			// rebuilds it.
			setVisible(false);
		}
		else if (event.getSource() == butSave) {
			// The table is read here, on the event thread. The save runs off it, and the combo
			// and the table are refreshed back on the event thread.
			final ArrayList<String> arr = new ArrayList<>();
			for (int row=0; row<table.getRowCount(); row++) {
				String line = "";
				// Rows that fail checkRow, including the trailing blank row, are left out. Null
				// cells become a single space so each line keeps seven fields: name PS1, no
				// description, USB, IP "", no port, COM3 and no ID give "PS1| |USB|| |COM3| ".
				if (checkRow(row)) {
					for (int column=0; column<table.getColumnCount(); column++) {
						Object obj = table.getValueAt(row, column);
						String val = null;
						if (obj != null) {
							val = obj.toString();
						}
						if (val == null) {
							val = " ";
						}
						line += ((column==0) ? "" : "|") + val;
					}
					arr.add(line);
				}
			}
			// The thread works on the lines collected above rather than on the table, which may
			// change while the thread runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					rw.writePscs1(arr);
					try {Thread.sleep(1000);} catch (InterruptedException e) {}
					
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The combo is reloaded before the table, because refreshTableConnect
							// rebuilds its rows from the combo's items.
							rw.refreshCmbConnect(pscs.cmbConn);
							refreshTableConnect();
						}
					});
				}
			}).start();
		}
	}
}
