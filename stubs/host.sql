-- Stand-in for the host platform's tables.
create table t_org_structure (fviewid bigint, forgid bigint, fparentid bigint);
create table t_org_view (fid bigint primary key, fbasecurrencyid bigint);
create table t_exrate (fsrccurrencyid bigint, ftgtcurrencyid bigint, frate decimal(23, 10));
create table t_app_param (fformid varchar(100), fkey varchar(100), fvalue varchar(100));
