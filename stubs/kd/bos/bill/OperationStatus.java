// Stand-in of the host platform (kd.bos form framework), just enough to run the plug-ins.
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
