package uibk.mtk.exception;

/**
 * Schweregrad einer {@link ExtendedException}.
 */
public enum ExceptionLevel {
	INFO, WARNING, ERROR
}
