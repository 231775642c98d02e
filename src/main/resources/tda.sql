-- Finance data of the treasury module and the liquidity bill table.
create domain amount as decimal(23, 10) default 0;
create table t_tda_financedata (forgid bigint, fcurrencyid bigint, famount amount, frowoffset amount, fcoloffset amount,
    fisequity boolean default false, fisoutgroup int default 0, fperpetualbond boolean default false, fbizdate date,
    fenddate date);
create table tda_liquidity (id bigint primary key, billno varchar(100), orgview bigint, org bigint, currency bigint,
    accountyear int, accountperiod int, assetsamt amount, debtamt amount, flowassetsamt amount, stockamt amount,
    flowdebtamt amount, profitamt amount, intfeeamt amount, monetaryfundamt amount, intdebtamt amount,
    equityamt amount, duethreemonthamt amount, assetsdebtrate amount, intdebtrate amount, intdebtequityrate amount,
    quickratio amount, flowratio amount, intcoverratio amount, fundduethreemthratio amount,
    duethreemonthratio amount, ownerequityamt amount);
