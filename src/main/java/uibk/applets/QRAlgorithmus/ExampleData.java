package uibk.applets.QRAlgorithmus;

/**
 * Die Beispiele, die {@link PanelExampleData} zum Laden anbietet. Jede Matrix A
 * hat mindestens so viele Zeilen wie Spalten.
 */
public final class ExampleData {

	/** Ein Beispiel: Matrix A und rechte Seite b (null, wenn es keine gibt) */
	public static class DataSet {
		public final String name;
		public final double[][] number_A;
		public final double[][] number_b;

		DataSet(String name, double[][] number_A, double[][] number_b) {
			this.name = name;
			this.number_A = number_A;
			this.number_b = number_b;
		}
	}

	private static final DataSet[] SETS = {
			// reguläres System, Lösung (1, 1, 1)
			new DataSet("Reguläres 3x3-System", //$NON-NLS-1$
					new double[][] { { 2, -1, 0 }, { -1, 2, -1 }, { 0, -1, 2 } },
					new double[][] { { 1 }, { 0 }, { 1 } }),
			// Ausgleichsgerade durch vier Punkte, Lösung (3.5, 1.4)
			new DataSet("Überbestimmtes System (Ausgleichsgerade)", //$NON-NLS-1$
					new double[][] { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 } },
					new double[][] { { 6 }, { 5 }, { 7 }, { 10 } }),
			// 5 Spalten, Rang 3: die Lösung besteht aus 3 + 2 = 5 Zeilen
			new DataSet("Rang 3 mit 5 Spalten", //$NON-NLS-1$
					new double[][] { { 1, 0, 0, 1, 1 }, { 0, 1, 0, 1, 0 }, { 0, 0, 1, 0, 1 },
							{ 1, 1, 0, 2, 1 }, { 0, 1, 1, 1, 1 } },
					new double[][] { { 3 }, { 2 }, { 2 }, { 5 }, { 4 } }),
			// Rang 2 mit 4 Spalten, Lösung kleinster Norm (1, 1, 1, 1)
			new DataSet("Rang 2 mit 4 Spalten", //$NON-NLS-1$
					new double[][] { { 1, 1, 1, 1 }, { 1, 2, 3, 4 }, { 2, 3, 4, 5 }, { 0, 1, 2, 3 } },
					new double[][] { { 4 }, { 10 }, { 14 }, { 6 } }),
			new DataSet("Matrix ohne rechte Seite", //$NON-NLS-1$
					new double[][] { { 3, 1, 2 }, { 4, 2, 0 }, { 0, 5, 1 }, { 2, 2, 3 } }, null),
			// zwei rechte Seiten, Lösungen (1, 1, 1) und (1, 2, 3)
			new DataSet("Zwei rechte Seiten", //$NON-NLS-1$
					new double[][] { { 2, 1, 1 }, { 4, 3, 3 }, { 8, 7, 9 } },
					new double[][] { { 4, 7 }, { 10, 19 }, { 24, 49 } }) };

	private ExampleData() {
	}

	public static String[] getAllSetNames() {
		String[] names = new String[SETS.length];
		for (int i = 0; i < SETS.length; i++)
			names[i] = SETS[i].name;
		return names;
	}

	/**
	 * @return das Beispiel mit diesem Namen oder null
	 */
	public static DataSet getByName(String name) {
		for (DataSet set : SETS)
			if (set.name.equals(name))
				return set;
		return null;
	}
}
