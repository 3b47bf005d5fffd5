/*
 * Keeps the main window's input fields consistent when focus moves. On focus gain it selects a
 * field's whole text. On focus loss it clamps the typed value and writes the cleaned value back.
 * Voltage and current are limited to the current connection's upper limits and mirrored onto their
 * sliders. Row, cycle and description values are bounded or copied onto the current connection.
 * Each field is recognised by identity against the components held in the shared Cpts instance,
 * and the current connection is looked up again at every event.
 */
package pscs.publics;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import pscs.App;
import pscs._FrmPSCS;
import pscs.enums.EnmSerial;
import pscs.func;

public class MyFocusListener implements FocusListener {
	/**
	 * Components are matched with ==, so this instance must hold the very objects this listener is
	 * registered on.
	 */
	private Cpts cpts=Cpts.getIt();

	@Override
	public void focusGained(FocusEvent evt) {
		// Selecting the full text lets a single keystroke replace the old value.
		if (evt.getSource()==cpts.txtSetV) {
			cpts.txtSetV.setSelectionStart(0);
			cpts.txtSetV.setSelectionEnd(cpts.txtSetV.getText().length());
		} else if (evt.getSource()==cpts.txtSetC) {
			cpts.txtSetC.setSelectionStart(0);
			cpts.txtSetC.setSelectionEnd(cpts.txtSetC.getText().length());
		} else if (evt.getSource()==cpts.txtRunStartRow) {
			cpts.txtRunStartRow.setSelectionStart(0);
			cpts.txtRunStartRow.setSelectionEnd(cpts.txtRunStartRow.getText().length());
		} else if (evt.getSource()==cpts.txtRunEndRow) {
			cpts.txtRunEndRow.setSelectionStart(0);
			cpts.txtRunEndRow.setSelectionEnd(cpts.txtRunEndRow.getText().length());
		} else if (evt.getSource()==cpts.txtCycleI) {
			cpts.txtCycleI.setSelectionStart(0);
			cpts.txtCycleI.setSelectionEnd(cpts.txtCycleI.getText().length());
		}
	}

	@Override
	public void focusLost(FocusEvent evt) {
		// The app's focus record is cleared before any field-specific handling, whichever field
		// lost focus.
		App.getIt().setFocus("");
		if (evt.getSource()==cpts.txtSetV) {
			// Any exception thrown in this block is swallowed silently, leaving the field text and
			// slider as they were at that point.
			try {
				float f=func.getFloat(cpts.txtSetV.getText());
				// The value is clamped first to the upper-limit voltage and then to zero, so the
				// result always lies in 0..limit.
				if (f>_FrmPSCS.getIt().getConnCurr().ps.getUwl().getVolt()) {
					f=_FrmPSCS.getIt().getConnCurr().ps.getUwl().getVolt();
				}
				if (f<0f) {
					f=0f;
				}
				// Models whose name starts with SDP3 are shown through numberFormat2, all others
				// through numberFormat1.
				if (_FrmPSCS.getIt().getConnCurr().ps.getModel().startsWith("SDP3")) {
					cpts.txtSetV.setText(App.getIt().numberFormat2.format(f));
				} else {
					cpts.txtSetV.setText(App.getIt().numberFormat1.format(f));
				}
				// The slider uses integer units: with a format setting of 100, 12.5 V becomes
				// 1250. The cast truncates, and the result is clamped to the slider's own range
				// before setValue.
				int intVal=(int)(f*_FrmPSCS.getIt().getConnCurr().ps.getVoltFormatSetting());
				if (intVal<cpts.sliSetV.getMinimum()) {
					cpts.sliSetV.setValue(cpts.sliSetV.getMinimum());
				} else if (intVal>cpts.sliSetV.getMaximum()) {
					cpts.sliSetV.setValue(cpts.sliSetV.getMaximum());
				} else {
					cpts.sliSetV.setValue(intVal);
				}
			} catch (Exception exc) {}
		} else if (evt.getSource()==cpts.txtSetC) {
			try {
				float f=func.getFloat(cpts.txtSetC.getText());
				if (f>_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr()) {
					cpts.txtSetC.setText(_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr()+"");
					f=_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr();
				}
				if (f<0f) {
					f=0f;
				}
				if (_FrmPSCS.getIt().getConnCurr().ps.getModel().startsWith("SDP3")) {
					cpts.txtSetC.setText(App.getIt().numberFormat2.format(f));
				} else {
					cpts.txtSetC.setText(App.getIt().numberFormat1.format(f));
				}
				// Same scaling and clamping as for voltage, using the current format setting and
				// the current slider.
				int intVal=(int)(f*_FrmPSCS.getIt().getConnCurr().ps.getCurrFormatSetting());
				if (intVal<cpts.sliSetC.getMinimum()) {
					cpts.sliSetC.setValue(cpts.sliSetC.getMinimum());
				} else if (intVal>cpts.sliSetC.getMaximum()) {
					cpts.sliSetC.setValue(cpts.sliSetC.getMaximum());
				} else {
					cpts.sliSetC.setValue(intVal);
				}
			} catch (Exception exc) {}
		} else if (evt.getSource()==cpts.txtRunStartRow) {
			// The order of the clamps matters. For example, start 25 with end 5 becomes 20 from
			// the cap, then 5 so that it does not exceed the end row.
			int rowS=func.getInt(cpts.txtRunStartRow.getText());
			int rowE=func.getInt(cpts.txtRunEndRow.getText());
			if (rowS<1) {
				rowS=1;
			}
			if (rowS>20) {
				rowS=20;
			}
			if (rowS>rowE) {
				rowS=rowE;
			}
			cpts.txtRunStartRow.setText(rowS+"");
		} else if (evt.getSource()==cpts.txtRunEndRow) {
			// The end row is only capped at 20 and raised to the start row, for example start 4
			// with end 2 gives 4. No other lower bound applies.
			int rowS=func.getInt(cpts.txtRunStartRow.getText());
			int rowE=func.getInt(cpts.txtRunEndRow.getText());
			if (rowE>20) {
				rowE=20;
			}
			if (rowS>rowE) {
				rowE=rowS;
			}
			cpts.txtRunEndRow.setText(rowE+"");
		} else if (evt.getSource()==cpts.txtCycleI) {
			int c=func.getInt(cpts.txtCycleI.getText());
			if (c<0) {
				c=0;
			}
			// The cap depends on the connection's serial type: 9999 for SDP2new, 256 for SDP2old,
			// and 999 for anything else, including a null type.
			if (_FrmPSCS.getIt().getConnCurr().getConnInfo().getSerial()!=null && _FrmPSCS.getIt().getConnCurr().getConnInfo().getSerial()==EnmSerial.SDP2new) {
				if (c>9999) {
					c=9999;
				}
			} else if (_FrmPSCS.getIt().getConnCurr().getConnInfo().getSerial()!=null && _FrmPSCS.getIt().getConnCurr().getConnInfo().getSerial()==EnmSerial.SDP2old) {
				if (c>256) {
					c=256;
				}
			} else {
				if (c>999) {
					c=999;
				}
			}
			cpts.txtCycleI.setText(c+"");
			_FrmPSCS.getIt().getConnCurr().cycleI=c;
		} else if (evt.getSource()==cpts.txtCycleE) {
			// Values are capped at 999 with no lower bound. The slider moves only for positive
			// values, while the stored count keeps zero or negatives.
			int val=func.getInt(cpts.txtCycleE.getText());
			if (val>999) {
				val=999;
			}
			cpts.txtCycleE.setText(val+"");
			if (val>0) {
				cpts.sliCycle.setValue(val);
			}
			_FrmPSCS.getIt().getConnCurr().cycleE=val;
			System.out.println("2222getConnCurr().cycleE:"+_FrmPSCS.getIt().getConnCurr().cycleE+"\t"+val);
			_FrmPSCS.getIt().refreshButsEnable();
		} else if (evt.getSource()==cpts.txtDescI) {
			// Description texts are stored verbatim on the current connection, without trimming or
			// validation.
			_FrmPSCS.getIt().getConnCurr().descI=cpts.txtDescI.getText();
		} else if (evt.getSource()==cpts.txtDescE) {
			_FrmPSCS.getIt().getConnCurr().descE=cpts.txtDescE.getText();
		} else if (evt.getSource()==cpts.txtDescM) {
			_FrmPSCS.getIt().getConnCurr().descM=cpts.txtDescM.getText();
		} else if (evt.getSource()==cpts.txtDescL) {
			_FrmPSCS.getIt().getConnCurr().descL=cpts.txtDescL.getText();
		}
	}

}
