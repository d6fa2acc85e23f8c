/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

public class FieldNavigationExpression extends DataNavigationExpression {
	private String fieldName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	private boolean isOnRef;

	public boolean isIsOnRef() {
		return isOnRef;
	}

	public void setIsOnRef(boolean isOnRef) {
		this.isOnRef = isOnRef;
	}
}
