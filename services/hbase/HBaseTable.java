/*
 * Small HBase admin tool for the local standalone HBase, run on its class path without a build:
 *   java -cp <conf:classpath> HBaseTable.java create <table> <family>   creates the table unless it exists
 *   java -cp <conf:classpath> HBaseTable.java get <table> <row>         prints the row's cells, one per line
 */
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;
import org.apache.hadoop.hbase.util.Bytes;

public class HBaseTable {
    public static void main(String[] args) throws Exception {
        TableName table = TableName.valueOf(args[1]);
        try (Connection connection = ConnectionFactory.createConnection(HBaseConfiguration.create())) {
            if ("create".equals(args[0])) {
                try (Admin admin = connection.getAdmin()) {
                    if (!admin.tableExists(table)) {
                        admin.createTable(TableDescriptorBuilder.newBuilder(table)
                                .setColumnFamily(ColumnFamilyDescriptorBuilder.of(args[2])).build());
                    }
                }
            } else {
                try (Table t = connection.getTable(table)) {
                    for (Cell cell : t.get(new Get(Bytes.toBytes(args[2]))).rawCells()) {
                        System.out.println(Bytes.toString(CellUtil.cloneFamily(cell)) + ":"
                                + Bytes.toString(CellUtil.cloneQualifier(cell)) + "=" + Bytes.toString(CellUtil.cloneValue(cell)));
                    }
                }
            }
        }
    }
}
