-- Sample input: view 1, base currency 1; org 100 has 110 (with 111) and 120 below it.
delete from t_org_structure; delete from t_org_view; delete from t_exrate; delete from t_app_param;
delete from t_tda_financedata; delete from tda_liquidity;
insert into t_org_view values (1, 1);
insert into t_org_structure values (1, 110, 100), (1, 111, 110), (1, 120, 100);
-- currency 2 has rates both ways; currency 3 has none
insert into t_exrate values (1, 2, 0.5), (2, 1, 2);
insert into t_app_param values ('tda_finance_param', 'enableoffsetshow', 'true');
-- at 2026-06-30: debt due in 1m16d, 5m20d, 3m, 20d and 2m6d (offsets), equity, perpetual bond, no end date
insert into t_tda_financedata values
    (100, 1, 1000, 0, 0, false, 0, false, '2026-01-01', '2026-08-15'),
    (110, 1, 2000, 0, 0, false, 0, false, '2026-01-01', '2026-12-20'),
    (111, 2, 300, 0, 0, false, 0, false, '2026-01-01', '2026-09-30'),
    (100, 1, 1000, -100, -50, false, 0, false, '2026-01-01', '2026-07-20'),
    (120, 1, 700, -70, -30, false, 1, false, '2026-01-01', '2026-09-05'),
    (120, 1, 500, 0, 0, true, 0, false, '2026-01-01', '2027-12-31'),
    (120, 1, 800, 0, 0, false, 0, true, '2026-01-01', null),
    (110, 1, 400, 0, 0, false, 0, false, '2026-01-01', null);
insert into tda_liquidity (id, billno, orgview, org, currency, accountyear, accountperiod, assetsamt, debtamt,
    flowassetsamt, stockamt, flowdebtamt, profitamt, intfeeamt, monetaryfundamt) values
    (1, 'LQ-001', 1, 100, 1, 2026, 6, 20000, 12000, 8000, 2000, 4000, 3000, 1000, 7000),
    (2, 'LQ-002', 1, 100, 2, 2026, 6, 10000, 6000, 4000, 1000, 2000, 1500, 500, 3500),
    (3, 'LQ-003', 1, 100, 3, 2026, 6, 10000, 6000, 4000, 1000, 2000, 1500, 500, 2900);
