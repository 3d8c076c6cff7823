package uibk.mtk.math.numberPanel;

/**
 * Klasse die die Ereignisse eines Matrixpanels beschreibt. Entweder wird dabei
 * ein Zeile und Spalte angegeben.
 * 
 */
public class MatrixEvent {
	private final Object source;
	private final MatrixPanel m;
	private final int rowIndex;
	private final int columnIndex;

	/**
	 * Holds the event source, the matrix and the affected row and column. No index is checked.
	 */
	public MatrixEvent(Object source, MatrixPanel m, int rowIndex,
			int columnIndex) {
		super();
		this.source = source;
		this.m = m;
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
	}

	public MatrixPanel getM() {
		return m;
	}

	public Object getSource() {
		return source;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	
}
